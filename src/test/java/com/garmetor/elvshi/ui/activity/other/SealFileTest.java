package com.garmetor.elvshi.ui.activity.other;

import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.config.ApiConfig;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import com.joanzapata.pdfview.PDFView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/**
 * Job 10: a seal record's file by its type, and the photo pager.
 */
@RunWith(RobolectricTestRunner.class)
public class SealFileTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.loginAs("13800000001");
    }

    /**
     * The seal list of case 1 opens the record's file: the seeded pdf, image and html records.
     */
    private FrameLayout openFile(int position) {
        Intent list = new Intent().putExtra("CaseId", "1");
        CaseOfficialActivity_ official = Robolectric.buildActivity(CaseOfficialActivity_.class, list).setup().get();
        ListView listView = official.findViewById(android.R.id.list);
        waitFor(() -> listView.getAdapter().getCount() == 3);
        listView.performItemClick(null, position, 0);
        Intent next = shadowOf(official).getNextStartedActivity();
        assertEquals(OfficialFileActivity_.class.getName(), next.getComponent().getClassName());
        OfficialFileActivity_ file = Robolectric.buildActivity(OfficialFileActivity_.class, next).setup().get();
        assertEquals("(2024)豫0105民初1234号", ((TextView) file.findViewById(R.id.base_id_title)).getText().toString());
        return file.findViewById(R.id.contentLayout);
    }

    @Test
    public void pdfIsDownloadedAndShown() {
        FrameLayout content = openFile(0);
        waitFor(() -> content.getChildCount() == 1);
        assertTrue(content.getChildAt(0) instanceof PDFView);
        assertEquals(0, ((PDFView) content.getChildAt(0)).getCurrentPage());
    }

    @Test
    public void imageIsLoadedIntoTheImageView() {
        FrameLayout content = openFile(1);
        ImageView image = (ImageView) content.getChildAt(0);
        // The seeded seal image is 16 px wide, the loading and failure images 48.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);
    }

    @Test
    public void htmlOpensInAWebViewAndUnknownTypesAreRefused() {
        FrameLayout content = openFile(2);
        WebView web = (WebView) content.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiConfig.BASE_URL + "Official/RFile.ashx?ids=3&Uid=1&DBType=1"));

        Official other = new Official();
        other.ID = 1;
        other.Cols = "doc";
        Robolectric.buildActivity(OfficialFileActivity_.class, new Intent().putExtra("officialItem", other)).setup();
        assertEquals("无法认别的文件类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosPageByTheIndicatorAndCloseOnATapBesideThePhoto() {
        String photo = "drawable://" + R.mipmap.pictures_no;
        Intent intent = new Intent().putExtra("photos", new String[]{photo, photo, photo}).putExtra("index", 2);
        PhotoActivity_ activity = Robolectric.buildActivity(PhotoActivity_.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photoViewPage);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        View navigator = ((MagicIndicator) activity.findViewById(R.id.magicIndicator)).getChildAt(0);
        navigator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, pager.getCurrentItem());

        PhotoView photoView = (PhotoView) pager.getChildAt(0);
        assertNotNull(photoView.getOnViewTapListener());
        photoView.getOnViewTapListener().onViewTap(photoView, 0, 0);
        assertTrue(activity.isFinishing());
    }
}
