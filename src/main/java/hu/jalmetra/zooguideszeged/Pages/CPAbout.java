/*
 * Builds the about page's version label from the localized app-version string resource and a fixed
 * version number; everything else comes from the inherited about page.
 */
package hu.jalmetra.zooguideszeged.Pages;

import hu.jalmetra.zooguideszeged.R;

class CPAbout extends hu.jalmetra.EContentViewer.Pages.CPAbout {

    @SuppressWarnings("unused")
    private static final String TAG = "CPAbout";

    @Override
    protected String getVersion() {
        return getContext().getString(R.string.lbl_app_version)+": 2.0.26";
    }

    public CPAbout(int id, String lang) {
        super(id, lang);
    }
}
