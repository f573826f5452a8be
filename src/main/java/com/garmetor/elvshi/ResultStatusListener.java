/*
 * When an Agnetty future completes, casts the result's attachment to AppResponse and reads its
 * Status code.
 */
package com.garmetor.elvshi;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.pojo.http.AppResponse;

class ResultStatusListener extends AgnettyFutureListener {

    @Override
    public void onComplete(AgnettyResult agnettyResult) {

        // The attachment must be an AppResponse or this throws ClassCastException.
        AppResponse appResponse = (AppResponse) agnettyResult.getAttach();
        int code = appResponse.Status;

    }

}
