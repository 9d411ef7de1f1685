package hu.jalmetra.EContentViewer;

public class Enums {

    /** The parts of the page template (assets/index.html) that PageBase fills. */
    public enum PagePartName {
        ptnBody, ptnStyle, ptnStyleSheet, ptnTitle, ptnScript, ptnScriptInclude, ptnDeviceReadyScript,
        ptnOrientationScript, ptnWindowResizeScript, ptnInitialScale, ptnMaxScale, ptnScaleEnabled,
        ptnTargetDensity, ptnCssResizeScript, ptnBodyLoadScript
    }

    /**
     * A single page type, ptContent; no other kind is defined.
     */
    public enum PageType {
        ptContent
    }
}
