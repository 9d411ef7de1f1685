package hu.jalmetra.zooguideszeged.Pages;

import android.util.Log;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.ContentPage;

/**
 * Content page specialization,
 * for highly custom functionality
 *
 * @see ContentPage
 */
public class CPContent extends ContentPage {

    /**
     * @param contentId  Id of the content in Contents table
     * @param lang       Language of the content
     */
    public CPContent(int contentId, String lang) {
        super(contentId, lang);
    }

    @Override
    protected void renderBody() {

        // Without start markup the body part is never set.
        if(getContent().getContent_start()!=null){
            String html = getContent().getContent_start();
                 // An audio id of 0 means no audio, so the play row is swapped to the nav_row_off
                 // class; the match is exact, so any change in the template markup silently skips
                 // it.
                 if (getContent().getAudioId() == 0){
                     html = html.replace("<div class=\"navigation\"><div class=\"nav_row\"><div onclick=\"playAudio();\" class=\"play\" id=\"play\"></div></div></div>",
                                  "<div class=\"navigation\"><div class=\"nav_row_off\"><div onclick=\"playAudio();\" class=\"play\" id=\"play\"></div></div></div>");
                     Log.d("nincs hang", "0");
            }
            setContentPart(Enums.PagePartName.ptnBody, html);
        }
    }
}
