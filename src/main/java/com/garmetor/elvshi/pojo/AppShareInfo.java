/*
 * Plain holder of five public string fields with no behavior.
 */
package com.garmetor.elvshi.pojo;

public class AppShareInfo {
    public String Ewm;
    public String FxUrl;
    public String FxTitle;
    public String FxRemark;
    public String FxBody;
}
