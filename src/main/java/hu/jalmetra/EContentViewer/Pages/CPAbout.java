/*
 * Renders the about page like any content page, then inserts the app's version name into the body.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Enums;

/** The about page: its content with the version line in place of <!-- PH_VERSION_PH -->. */
public class CPAbout extends ContentPage {

    public CPAbout(int id, String lang) {
        super(id, lang);
    }

    /**
     * Reads versionName from the package manager. An unknown package yields an empty string, which
     * simply removes the placeholder.
     */
    protected String getVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void renderBody() {
        // The base body must be rendered first, since the replacement works on that stored body.
        super.renderBody();
        String body = getContentPart(Enums.PagePartName.ptnBody);
        setContentPart(Enums.PagePartName.ptnBody, body.replace("<!-- PH_VERSION_PH -->", TextUtils.htmlEncode(getVersion())), false);
    }
}
