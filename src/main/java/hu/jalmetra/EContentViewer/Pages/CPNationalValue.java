/*
 * Renders the detail page of one national value from the page's content template. The constructor
 * loads the value in the page language; renderBody takes the template's start part, tags the
 * favourite and rating buttons with ids, passes it to buildHtml to fill the placeholders from the
 * value and its category, and appends the end part. Every text taken from the value is
 * HTML-escaped except the long description, which is inserted as stored.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.text.TextUtils;

import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;

import java.util.List;

/**
 * Állami értékek oldala
 */
public class CPNationalValue extends CPContent {

    /**
     * CSS class names of the favourite and rating buttons in their active and inactive state; each
     * active name is the inactive one plus _aktiv.
     */
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    private NationalValue nationalValue;

    /**
     * The value is looked up in the page's language. The lookup result may be null, and then the
     * body is rendered without any placeholder filled.
     */
    public CPNationalValue(int id, String lang, int nationalValueId) {
        super(id, lang);
        nationalValue = NationalValueDAO.getInstance(getContext()).selectByIdAndLang(nationalValueId, lang);
    }

    @Override
    protected void renderBody() {
        String content = "";

        // Without content, or with an empty start part, the body is set to an empty string.
        if (getContent()!= null && !Toolkit.isNullOrEmpty(getContent().getContent_start())){

            String rawText = getContent().getContent_start();

            // The match is on the class prefix, so both the plain and the _aktiv variant of each
            // button get the id fav or rate.
            rawText = rawText.replace("class=\"kedvencek-gomb", "id=\"fav\" class=\"kedvencek-gomb");
            rawText = rawText.replace("class=\"ertekeles-gomb","id=\"rate\" class=\"ertekeles-gomb");

            content = buildHtml(rawText);
            // A null end part is left out, because concat does not accept null.
            if (getContent().getContent_end() != null)
                content = content.concat(getContent().getContent_end());
        }

        setContentPart(Enums.PagePartName.ptnBody, content);
    }

    /**
     * Az ÁÉ oldalát összerakja az adatokból
     * @param rawText a sablon HTML
     * @return A HTML ahol a placeholderek kicserélve
     */
    protected String buildHtml(String rawText){
        String content = rawText;

        // With no value loaded the template comes back with all its placeholders unreplaced.
        if (nationalValue != null){
            NationalValue.Category category = NationalValueCategoryDAO.getInstance(getContext()).selectByIdAndLang(nationalValue.getCategoryId(), lang);
            StringBuilder sb = new StringBuilder();

            content = rawText.replace("<!-- PH_TITLE_PH -->", htmlText(nationalValue.getName()));

            // When the category is missing, its placeholder stays in the page.
            if (category != null)
                content = content.replace("<!-- PH_CATEGORY_PH -->", htmlText(category.name));

            content = content.replace("<!-- PH_LOCATION_PH -->", htmlText(nationalValue.getLocationDescription()));

            // Hosszú leírás
            content = content.replace("<!-- PH_DESCRIPTION_PH -->", nationalValue.getLongDescription() != null ? nationalValue.getLongDescription() : "");

            // A non-empty gallery list gives a button that calls linkNative with show_gallery;
            // otherwise the anchor gets the disabled class and an empty href.
            List<String> galleries = nationalValue.getGalleries();

            // Galérias gomb
            if (galleries != null && !galleries.isEmpty())
                sb.append("<a onClick=\"linkNative('show_gallery')\">");
            else
                sb.append("<a  class=\"disabled \"href=\"\">");

            sb.append("<div class=\"icon\"></div>")
                    .append("<div class=\"label\"></div>")
                    .append("</a>");

            content = content.replace("<!-- PH_BUTTONS_IMAGES_PH -->", sb.toString());
            // The builder is cleared after each placeholder so it can be reused for the next one.
            sb.setLength(0);

            // Helyszín gomb
            sb.append(nationalValue.getCity() != null ? nationalValue.getCity() : "")
                    .append(" ")
                    .append(nationalValue.getAddress() != null ? nationalValue.getAddress() : "");

            // City and address are joined by a space with nulls treated as empty, so a value with
            // only a city gives the city followed by a trailing space, and the whole string is
            // escaped.
            content = content.replace("<!-- PH_CONTACT_ADDRESS_PH -->", htmlText(sb.toString()));
            sb.setLength(0);

            // The directions button is the same fixed markup for every value and calls
            // linkNavigation with an empty argument.
            content = content.replace("<!-- PH_BUTTONS_DIRECTIONS_PH -->",
                    "<div class=\"round directions button\"><a onClick=\"linkNavigation('')\"><div class=\"icon\"></div><div class=\"label\"></div></a></div>");

            // Adatbázis
            if (nationalValue.getDatabaseUrl() != null)
                content = content.replace("<!-- PH_DATABASE_PH -->", "<div class=\"database simple text block\"><a href=\"" + htmlText(nationalValue.getDatabaseUrl()) +
                        "\"><div class=\"icon\"></div><div class=\"content\"><div class=\"main content\">\"" +
                        htmlText(nationalValue.getDatabase()) + "\"<div class=\"blank slim divider\"></div></div><div" +
                        " class=\"plain text action button\"></div></div></a></div>");
        }

        // The database block is added only when a URL is set; without one its placeholder is left
        // in the returned HTML.
        return content;
    }

    /**
     * Returns an empty string for null so that String.replace, which rejects a null replacement,
     * always gets a value.
     */
    private static String htmlText(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }
}
