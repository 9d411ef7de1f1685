package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;

import java.util.ArrayList;

public class MyCPDynamicList extends CPDynamicList {

    public static final int ORDERING_CITY = 5095;
    public static final int ORDERING_RANK = 5096;

    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";

    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";

    public static final String KEDVENC_OFF = "kedvencek-gomb";
    int contentOrderingId;

    int maxNum = 14;


    public MyCPDynamicList(int id, String lang) {
        super(id, lang);
    }

    public MyCPDynamicList(int id, String lang, ArrayList<Content> arrayList, int listPageId) {
        super(id, lang);
        this.listItems = arrayList;
        this.contentOrderingId = listPageId;
    }

    @Override
    protected void renderBody() {
        String body = getContent().getContent_start();
        if (body != null) {
            int LATNIVALOK_ALAP_RENDEZES = ApplicationContext.getLatnivalokAlapRendezes(lang);
            int ESEMENYEK_ALAP_RENDEZES = ApplicationContext.getEsemenyekAlapRendezes(lang);
            ArrayList<Integer> dynamicASKids = ContentToContentDAO.getInstance(ApplicationContext.getAppContext()).selectOrderingIds(ApplicationContext.getEsemenyekDinamikusListalap(lang), lang);
            int ES_DYNAMIC_LIST = 0;
            for (Integer as_id : dynamicASKids) {
                int new_as_id = as_id.intValue();
                if (new_as_id != ESEMENYEK_ALAP_RENDEZES) {
                    // az elso, ami nem ESEMENYEK_ALAP_RENDEZES
                    ES_DYNAMIC_LIST = new_as_id;
                    break;
                }
            }
            if (contentOrderingId == LATNIVALOK_ALAP_RENDEZES || contentOrderingId == ES_DYNAMIC_LIST) {
                body = body.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
            } else if (contentOrderingId == ESEMENYEK_ALAP_RENDEZES) {
                body = body.replace("varosok-gomb", "varosok-gomb_aktiv");
            } else if (contentOrderingId == 9999 ||
                    contentOrderingId == 91011121 ||
                    contentOrderingId == 12345678) {
                body = body.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            } else if (contentOrderingId == ORDERING_CITY) {
                body = body.replace("varosok-gomb", "varosok-gomb_aktiv");
            } else if (contentOrderingId == ORDERING_RANK) {
                body = body.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            }

            body = body + "";
        } else {
            body = "";
        }

        if (listItems.size() < maxNum) {
            maxNum = listItems.size();
        }

        ArrayList<Integer> favIds = Prefs.getFavouriteListItems(context, lang);
        ArrayList<Integer> rateIds = Prefs.getRatedListItems(context, lang);

        for (int i = 0; i < listItems.size(); i++) {
            Content ls = listItems.get(i);
            // Tartalom megjelenítési előkészítés
            String temp = ls.getContent_start();

            if (temp != null) {
                if (favIds.contains(ls.getId())) {
                    temp = temp.replace(KEDVENC_OFF, KEDVENC_ON);
                }
                if (rateIds.contains(ls.getId())) {
                    temp = temp.replace(ERTEKELES_OFF, ERTEKELES_ON);
                }
                if (i < maxNum) {
                    body += temp;
                }
            }
        }

        if (getContent().getContent_end() != null) {
            body = body + getContent().getContent_end();
        }
        setContentPart(Enums.PagePartName.ptnBody, body);
    }

}
