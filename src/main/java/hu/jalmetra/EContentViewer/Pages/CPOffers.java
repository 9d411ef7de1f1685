/*
 * Builds an HTML list page of offers. The detailed constructor loads each requested offer through
 * OfferDAO in the given language, and keeps a list-item template page plus the full-content page
 * id taken from ApplicationContext. renderBody marks the active ordering button in the page's
 * start HTML, appends one filled-in template per offer, and closes with the page's end HTML.
 * renderDeviceReadyScript emits jQuery handlers that toggle on/off buttons and send item taps to
 * MyPlugin, using the offer_id and content_id attributes written into each item.
 */
package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CPOffers extends CPList {
    
    // Javascript gombok...
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";

    // OPTIONS
    private int ordering;
    private List<Offer> offers;
    
    private int maxNum = 14;
    
    protected ContentPage listItem = null;

    protected int contentPageId = 0;
    
    private int listPageId;


    public CPOffers(int id, String lang) {
        super(id, lang);
    }

    public CPOffers(int id, String lang, List<Integer> offerIds, int ordering) {
        super(id, lang);
        
        this.ordering = ordering;
        
        // offerek mennek megjelenítve, listitem-ba
        this.listItem = new CPListItem(ApplicationContext.contentListItemPage, lang);
        this.contentPageId = ApplicationContext.contentFullPage;
        
        // offerek kigyujtese
        offers = new ArrayList<Offer>();
        // Offers keep the order of offerIds. A null lookup result stays in the list and renders as
        // an empty string in buildListItem.
        for (Integer offerId: offerIds) {
            Offer offer = OfferDAO.getInstance(this.getContext()).selectByIdAndLang(offerId, lang);
            offers.add(offer);
        }
    }
    
    protected String buildListItem(Offer item) {        
        if (item == null)
            return "";

        String listItemStart = "";

        // If there is no list-item page with a non-zero id, listItemStart stays empty, so every
        // replace below works on "" and the item produces no HTML.
        if (this.listItem != null && this.listItem.getId() != 0)
            listItemStart = this.listItem.getContent().getContent_start();

        // Every "<li" gets the two attributes. For example, offer 7 with contentPageId 12 gives
        // "<li offer_id='7' content_id='12' ", and the click handler from renderDeviceReadyScript
        // reads them back.
        String content_start = (contentPageId > 0) ? listItemStart.replace("<li", String.format("<li offer_id='%d' content_id='%d' ", item.getId(), this.contentPageId)): listItemStart;
        content_start = content_start.replace("<!-- PH_BR_TITLE_PH -->", item.getName());
        content_start = content_start.replace("<!-- PH_BR_DESC_PH -->", "<span>" + item.getLongDescription() + "</span>");
        // For offer 7 the src is the offer image directory, the platform separator and "7.png".
        // renderContent later appends a timestamp query to it.
        content_start = content_start.replace("<!-- PH_BR_IMAGE_PH -->", "<div class=\"image\"><img src=\"" + ApplicationContext.getOfferImagesDir() + File.separator + item.getId() + ".png" + "\" alt=\"\" /></div>");

        return content_start;
    }
    
    @Override
    protected void renderBody() {
        String body = getContent().getContent_start();
        if (body != null) {
            // az aktiv rendezes gombjanak kiemelese
            if (this.ordering == PageFactory.ORDER_ABC) {
                body = body.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
            } else if (this.ordering == 9999 || this.ordering == 91011121 || this.ordering == 12345678) {
                body = body.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            }
        } else {
            body = "";
        }
        
        for (Offer offer: this.offers) {
            body = body.concat(buildListItem(offer));
        }
        
        body = body.concat(getContent().getContent_end());
        setContentPart(Enums.PagePartName.ptnBody, body);
    }

    
    @Override
    protected void renderDeviceReadyScript() {
        // The base hook has already stored an empty part, so setContentPart appends and the final
        // part is a newline followed by this script.
        super.renderDeviceReadyScript();
        
        StringBuilder script = new StringBuilder();
        
        // gombok javascriptje
        script.append("$('.off,.on').click(function() {");
        script.append("   if ($(this).hasClass('off')) {");
        script.append("     $(this).removeClass('off').addClass('on');");
        script.append("   }");
        script.append("   else if ($(this).hasClass('on')) {");
        script.append("     $(this).removeClass('on').addClass('off');");
        script.append("   }");
        // Returning false from a jQuery handler prevents the default action and stops bubbling, so
        // toggling a button inside an item does not also fire the li click handler.
        script.append("   return false;");
        script.append("});");
        
        // This uses the same condition as buildListItem, so navigateOfferContent is wired only
        // when the items were built from the list-item template.
        if (this.listItem != null && this.listItem.getId() != 0){ 
            script.append("$('li').click(function(){MyPlugin.navigateOfferContent($(this).closest('li').attr('offer_id'), $(this).closest('li').attr('content_id'));});");
        }else{
            script.append("$('li').click(function(){MyPlugin.linkMe($(this).closest('li').attr('content_id'));});");
        }
        
        setContentPart(Enums.PagePartName.ptnDeviceReadyScript, script.toString());
    }
    
}
