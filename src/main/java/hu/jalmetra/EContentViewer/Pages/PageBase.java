/*
 * Turns the index.html asset into a finished HTML page. The constructor loads the template, and
 * renderContent calls a fixed sequence of overridable render hooks, each storing a string per
 * PagePartName through setContentPart. buildPageContent then swaps each stored part into its
 * {placeholder}. Post-processing adds timestamp queries to image and {date} URLs, strips empty
 * href attributes and fills {body_css} from device density and font size. Because the template is
 * rewritten in place, a second renderContent on the same instance finds no placeholders left
 * unless reloadTemplate runs first.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.Toolkit;

import java.util.Hashtable;
import java.util.Set;

public class PageBase {
    private static final String TAG = "PageBase";
    
	protected int id;
	
	protected String lang;
	
    private String template;
    
    /**
     * Holds each page part until buildPageContent runs. Hashtable rejects null values, so the
     * first setContentPart for a part throws NullPointerException if its content is null.
     */
    private Hashtable<Enums.PagePartName, String> pageparts = new Hashtable<Enums.PagePartName, String>();

    protected Context context = null;
	
    public PageBase() {
        this.context = ApplicationContext.getAppContext();
        this.reloadTemplate();
    }
    
	/**
	 * this() loads the template before id and lang are set. A null lang falls back to
	 * ApplicationContext.getContentLang().
	 */
	public PageBase(int id, String lang) {
        this();

		this.id = id;
		
		this.lang = lang;
		
		if (lang == null)
		    this.lang = ApplicationContext.getContentLang();
	}
	
	/**
	 * Each non-null part replaces every occurrence of its placeholder. Placeholders with no stored
	 * part stay in the template as literal text, and keys without a case are ignored.
	 */
	private final void buildPageContent() {
		Set<Enums.PagePartName> keys = pageparts.keySet();
		for(Enums.PagePartName key: keys) {
			String value = pageparts.get(key);
			if (value != null) {
				switch (key) {
				case ptnBody:
					template = template.replace("{body}", value);
					break;
				case ptnStyle:
					template = template.replace("{style}", value);
					break;
				case ptnStyleSheet:
					template = template.replace("{stylesheet}", value);
					break;
				case ptnTitle:
					template = template.replace("{title}", value);
					break;
				case ptnScript:
					template = template.replace("{script}", value);
					break;
				case ptnScriptInclude:
					template = template.replace("{script_include}", value);
					break;
                case ptnDeviceReadyScript:
	                template = template.replace("{script_deviceready}", value);
	                break;
                case ptnOrientationScript:
                    template = template.replace("{script_orientation}", value);
                    break;
				case ptnWindowResizeScript:
					template = template.replace("{script_resize}", value);
					break;
				case ptnInitialScale:
					template = template.replace("{scale_init}", value);
					break;
				case ptnMaxScale:
					template = template.replace("{scale_max}", value);
					break;
				case ptnScaleEnabled:
					template = template.replace("{scale_enabled}", value);
					break;
				case ptnTargetDensity:
					template = template.replace("{target_density}", value);
					break;
				case ptnCssResizeScript:
					template = template.replace("{css_resize}", value);
					break;
                case ptnBodyLoadScript:
                    template = template.replace("{script_bodyload}", value);
                    break;

				default:
					break;
				}
			}
		}
	}
	
    /**
     * Falls back to the application context when the field is null.
     */
    public Context getContext() {
        if (this.context == null) {
            this.context = ApplicationContext.getAppContext();
        }
        return this.context;
    }
    
	public int getId() {
		return id;
	}

	public String getLang() {
		return lang;
	}


	/**
	 * If the asset cannot be read, the template becomes empty and renderContent then returns an
	 * empty string.
	 */
	public final void reloadTemplate() {
        try {
            this.template = Toolkit.toString(this.getContext().getAssets().open("index.html"));
        }
        catch(Exception e) {
            Log.e(TAG, "Error in reloadTemplate: " + e.toString());
            e.printStackTrace();
            template = "";
        }
	}
	
	protected void renderBody() {
		setContentPart(Enums.PagePartName.ptnBody, "");
	}
	
	/**
	 * The hooks only fill the parts table. Their call order matters only where one part is set
	 * more than once, because setContentPart appends.
	 */
	public String renderContent() {
		this.renderTitle();
		this.renderScriptInclude();
		this.renderScript();
		this.renderDeviceReadyScript();
        this.renderOrientationScript();
		this.renderWindowResizeScript();
		this.renderStyleSheet();
		this.renderStyle();
		this.renderBody();
		this.renderScale();
		this.renderDensity();
		this.renderCssResizeScript();
	    this.renderBodyLoadScript();

		if (this.template == null)
	        this.template = "";

        buildPageContent();

        // Cachelés megelőzése
        template = template.replaceAll("<img src=\"(.*?)\"", "<img src=\"$1?\\{date\\}\"");
        template = template.replaceAll("\\{date\\}", Long.toString(System.currentTimeMillis()));
        
        // Üres linkek eltűntetése
		template = template.replace("href=\"#\"", "");
		template = template.replace("href=\"\"", "");
		
		// Base font size in pixels. Density 1.5 and font size 100 give 1.5*16*100/100 = 24, and
		// the cast drops any fraction.
		int dp16 = (int) (ApplicationContext.getInstance().getDeviceDensity() * 16.0F * ApplicationContext.getInstance().getFontSize() / 100.0F); 
		
		template = template.replace("{body_css}", "font-size: "+ dp16+"px");
		
		return template;
	}
	
    private void renderCssResizeScript() {
        // The media-query font sizes are emitted only when built-in zoom is off. Otherwise the
        // part is empty.
        if (!ApplicationContext.useBuiltInZoom()) {
            setContentPart(Enums.PagePartName.ptnCssResizeScript, "body {font-size: 16px;}"
                    // PORTRAIT 
                   +"/* PORTRAIT */"
                   +"@media screen and (-webkit-device-pixel-ratio: 0.75) and (orientation: portrait) {"
                   +"    body {font-size: 12px;}"
                   +"}"
                   +"@media screen and (-webkit-device-pixel-ratio: 1.0) and (orientation: portrait){ /*desktop browsers*/"
                   +"    body {font-size: 16px;}"
                   +"}"
                   +"@media screen and (-webkit-device-pixel-ratio: 1.5) and (orientation: portrait){ /*e.g. Google Nexus S (Samsung Galaxy S)*/"
                   +"    body {font-size: 24px;}"
                   +"}"
                   +"@media screen and (-webkit-device-pixel-ratio: 2.0) and (orientation: portrait){ /*e.g. iPad*/"
                   +"    body {font-size: 28px;}"
                   +"}"
                   +"@media screen and (-webkit-min-device-pixel-ratio: 2.5) and (orientation: portrait){ /*e.g. xx-hdpi devices*/"
                   +"    body {font-size: 50px;}"
                   +"}"
                   // LANDSCAPE 4-el NAGYOBB MINT PORTRAIT
                   +"/* LANDSCAPE = PORTRAIT + 4 */"
                   +"@media screen and (-webkit-device-pixel-ratio: 0.75) and (orientation: landscape) {"
                   +"    body {font-size: 16px;}"
                   +"}"
                   +"@media screen and (-webkit-device-pixel-ratio: 1.0) and (orientation: landscape){"
                   +"    body {font-size: 20px;}"
                   +"}"
                   +"@media screen and (-webkit-device-pixel-ratio: 1.5) and (orientation: landscape){"
                   +"    body {font-size: 28px;}"
                   +"}"
                   +"@media screen and (-webkit-device-pixel-ratio: 2.0) and (orientation: landscape){"
                   +"    body {font-size: 32px;}"
                   +"}"
                   +"@media screen and (-webkit-min-device-pixel-ratio: 2.5) and (orientation: landscape){"
                   +"    body {font-size: 58px;}"
                   +"}");
        } else {
            setContentPart(Enums.PagePartName.ptnCssResizeScript, "");
        }
    }

    private void renderDensity() {
        if (!ApplicationContext.useBuiltInZoom()) {
            // Either zoom mode produces the same viewport suffix.
            setContentPart(Enums.PagePartName.ptnTargetDensity, ",target-densityDpi=device-dpi");
        } else {
            setContentPart(Enums.PagePartName.ptnTargetDensity, ",target-densityDpi=device-dpi");
        }
	}

    protected void renderDeviceReadyScript() {
		setContentPart(Enums.PagePartName.ptnDeviceReadyScript, "");
	}
	
    protected void renderBodyLoadScript() {
        setContentPart(Enums.PagePartName.ptnBodyLoadScript, "");
    }

    protected void renderOrientationScript() {
        setContentPart(Enums.PagePartName.ptnOrientationScript, "");
    }
    protected void renderScale() {
        // The initial viewport scale is the inverse of display density; density 2.0 gives "0.5".
        // Maximum scale is 1.0 and user scaling is disabled.
        float density = ApplicationContext.getAppContext().getResources().getDisplayMetrics().density;
        setContentPart(Enums.PagePartName.ptnInitialScale, Float.toString(1f/density));
        setContentPart(Enums.PagePartName.ptnMaxScale, "1.0");
        setContentPart(Enums.PagePartName.ptnScaleEnabled, "no");
    }

    protected void renderScript() {
        if (ApplicationContext.useBuiltInZoom()) {
            setContentPart(Enums.PagePartName.ptnScript, "");
        } else {
            setContentPart(Enums.PagePartName.ptnScript, "");
        }
    }

	protected void renderScriptInclude() {
	    if (ApplicationContext.useBuiltInZoom()) {
	        // buildPageContent leaves the {date} in this URL alone, and renderContent later
	        // replaces it with a timestamp.
	        setContentPart(Enums.PagePartName.ptnScriptInclude, "<link rel=\"stylesheet\" type=\"text/css\" href=\"js/device-pixel-ratio.css?{date}\" />");
	    } else {
	        setContentPart(Enums.PagePartName.ptnScriptInclude, "");
	    }
	}
	
	protected void renderStyle() {
		setContentPart(Enums.PagePartName.ptnStyle, "");
	}

	protected void renderStyleSheet() {
		setContentPart(Enums.PagePartName.ptnStyleSheet, "");
	}
	
	protected void renderTitle() {
		setContentPart(Enums.PagePartName.ptnTitle, "");
	}
	
	protected void renderWindowResizeScript() {
		setContentPart(Enums.PagePartName.ptnWindowResizeScript, "");
	}
	
	/**
	 * With append true, an existing value is kept and the new text follows after a newline, so ""
	 * then "x" gives "\nx". With append false, the new text replaces the old value.
	 */
	protected final void setContentPart(Enums.PagePartName part, String content, boolean append) {
		String partContent = pageparts.get(part);
		if (partContent == null) {
			pageparts.put(part, content);
		} else {
		    if (append)
			    content = partContent + "\n" + content;
		    
			pageparts.put(part, content);
		}
	}
	
	/**
	 * This public overload always appends, so replacing a part requires the protected overload
	 * with append false.
	 */
	public final void setContentPart(Enums.PagePartName part, String content) {
		setContentPart(part, content, true);
	}
	
	protected final String getContentPart(Enums.PagePartName part) {
		return pageparts.get(part);
	}
	
    public void setId(int id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Base pages report 0 as the owner project id.
     */
    public int getOwnerProjectID() {
        return 0;
    }

}
