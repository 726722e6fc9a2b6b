/*
 * Parses an update response into an UpdateContent, writes its category trees into KKouDatabase,
 * then reports the completion time to the splash handler. Six tasks, one for each data kind (plaza
 * categories, districts, brand categories, interest-organization categories, shop categories and
 * province telecoms), all run inside one database transaction and read the shared mUpdateContent
 * field. Each task returns early unless its section is flagged as updated and is non-null, then
 * inserts parents before children. Depending on the table, a child row is linked by the id its
 * parent's insert returned or by the parent's own getId().
 */
package com.solrano.kkou;

import android.content.Context;

import cn.synevel.smartphonegw.dto.BusinessCircle;
import cn.synevel.smartphonegw.dto.District;
import cn.synevel.smartphonegw.dto.UpdateContent;
import cn.synevel.smartphonegw.dto.interest.InterestCard;
import cn.synevel.smartphonegw.dto.interest.InterestCardGroup;
import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;
import cn.synevel.smartphonegw.dto.interest.PlazaMemberCategory;
import cn.synevel.smartphonegw.dto.interest.ProvinceTelcom;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.ShopCategory1;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.ShopCategory2;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory1;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory2;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.Plaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaCategory;

import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.utils.JSONParserFactory;

import java.util.List;

public class CategoryManager1 {
    private static CategoryManager1 instance;
    private Context mContext;
    /**
     * Assigned by parser and read by every StoreThread task, so it must be set before
     * startWorkThread runs them.
     */
    private UpdateContent mUpdateContent;

    /**
     * The context from the first call is kept; later calls with another context still get that
     * first instance.
     */
    public static CategoryManager1 getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryManager1(context);
        }
        return instance;
    }

    private CategoryManager1(Context context) {
        mContext = context;
    }

    /**
     * startWorkThread runs synchronously here, so completeTime is taken only after every insert
     * and the transaction have finished.
     */
    public void parser(SplashActivity.UpdateHandler handler, String response) {
        System.currentTimeMillis();
        mUpdateContent = JSONParserFactory.getJSONParser().parser(response,
                UpdateContent.class);
        startWorkThread();
        long completeTime = System.currentTimeMillis();
        handler.sendCompleteMessage(completeTime);
    }

    /**
     * Each instance runs one task chosen by taskMark; the constants are also the loop indices 0 to
     * 5 in startWorkThread, so adding a task means changing both the switch and the loop bound.
     */
    class StoreThread extends Thread {

        public static final int UPDATE_PLAZA_CATEGORY = 0;
        public static final int UPDATE_DISTRICT = 1;
        public static final int BRAND_CATEGORY = 2;
        public static final int INTEREST_ORG_CATEGORY = 3;
        public static final int SHOP_CATEGORY = 4;
        public static final int PROVINCE_TELECOM = 5;
        private int taskMark = 0;

        StoreThread(int task) {
            taskMark = task;
        }

        @Override
        public void run() {
            super.run();
            switch (taskMark) {
            case UPDATE_PLAZA_CATEGORY:
                updatePlazaCategory(mUpdateContent.isPlazaCategoryUpdated(),
                        mUpdateContent.getPlazaCategories());
                break;

            case UPDATE_DISTRICT:
                updateDistrict(mUpdateContent.isDistrictUpdated(), mUpdateContent.getDistricts());
                break;

            case BRAND_CATEGORY:
                updateBrandCategory(mUpdateContent.isBrandCategory1Updated(),
                        mUpdateContent.getBrandCategory1s());
                break;

            case INTEREST_ORG_CATEGORY:
                updateInterestOrgnizationCategory(
                        mUpdateContent.isInterestOrgnizationCategoryUpdated(),
                        mUpdateContent.getInterestOrganizationCategories());
                break;

            case SHOP_CATEGORY:
                updateShopCategory(mUpdateContent.isShopCategoryUpdated(),
                        mUpdateContent.getShopCategory1s());
                break;

            case PROVINCE_TELECOM:
                updateTelecom(mUpdateContent.isProvinceTelecomUpdated(),
                        mUpdateContent.getProvinceTelecoms());
                break;

            default:
                break;
            }
        }
    }

    private void startWorkThread() {
        // With NO_THREAD true, each task's run() is called directly, so the six tasks execute one
        // after another on the calling thread and the join loop below is skipped.
        boolean NO_THREAD = true;
        KKouDatabase.getInstance(mContext);
        // All six tasks share one transaction on the database returned by getDatabase(true).
        KKouDatabase.getDatabase(true).beginTransaction();
        try {
        StoreThread[] workThreads = new StoreThread[6];
        for (int i = 0; i < 6; i++) {
            workThreads[i] = new StoreThread(i);
            if (NO_THREAD) {
                workThreads[i].run();
            } else {
                workThreads[i].start();
            }
        }
        if (!NO_THREAD) {
            for (int i = 0; i < 6; i++) {
                try {
                    // join waits for each started thread so that the transaction is marked
                    // successful only after all inserts; an interrupt is printed and the wait for
                    // that thread is given up.
                    workThreads[i].join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        KKouDatabase.getInstance(mContext);
        // Reached only if no task threw, so an exception leaves the transaction unmarked.
        KKouDatabase.getDatabase(true).setTransactionSuccessful();
        } finally {
        KKouDatabase.getInstance(mContext);
        // endTransaction sits in finally, so the transaction is closed whether or not the tasks
        // succeeded.
        KKouDatabase.getDatabase(true).endTransaction();
        }
    }

    /**
     * Inserts each plaza category, then its plaza heads, then each head's branch plazas; category
     * insert results are not checked.
     */
    private void updatePlazaCategory(boolean isPlazaCategoryUpdated,
            List<PlazaCategory> plazaCategories) {
        if (!isPlazaCategoryUpdated || plazaCategories == null) {
            return;
        }
        for (int i = 0; i < plazaCategories.size(); i++) {
            PlazaCategory plazaCategory = plazaCategories.get(i);
            KKouDatabase.getInstance(mContext).insertPlazaCategory(
                    plazaCategory);
            List<Plaza> plazas = plazaCategory.getPlazas();
            if (plazas == null) {
                continue;
            }
            for (int y = 0; y < plazas.size(); y++) {
                Plaza plazaHead = plazas.get(y);
                // The row id returned for the head, not a field of the DTO, is what links the
                // branch plazas to it.
                long plazaHeadId = KKouDatabase.getInstance(mContext).insertPlazaHead(
                        plazaCategory.getId(), plazaHead);
                // A result of -1 is treated as a failed head insert, so its branches are skipped
                // rather than linked to -1.
                if (plazaHeadId == -1) {
                    continue;
                }
                List<BranchPlaza> branchs = plazaHead.getBranchPlazas();
                if (branchs == null) {
                    continue;
                }
                for (int m = 0; m < branchs.size(); m++) {
                    BranchPlaza branchPlaza = branchs.get(m);
                    // Overwrites the branch's plaza id with the new row id: a head inserted as row
                    // 12 gives all its branches a plaza id of 12.
                    branchPlaza.setPlazaId(plazaHeadId);
                    KKouDatabase.getInstance(mContext).insertBranchPlaza(
                            branchPlaza);
                }
            }
        }
    }

    /**
     * Inserts districts and their business circles, linking each circle by the district's own
     * getId() rather than by a returned row id; district insert results are not checked.
     */
    private void updateDistrict(boolean isDistrictUpdated, List<District> distincts) {
        if (!isDistrictUpdated || distincts == null) {
            return;
        }
        for (int i = 0; i < distincts.size(); i++) {
            District distinct = distincts.get(i);
            KKouDatabase.getInstance(mContext).inertDistinct(distinct);
            List<BusinessCircle> circles = distinct.getBusinessCircles();
            if (circles == null) {
                continue;
            }
            for (int y = 0; y < circles.size(); y++) {
                BusinessCircle circle = circles.get(y);
                long circleId = KKouDatabase.getInstance(mContext).inertBusinessCircle(
                        distinct.getId(), circle);
                if (circleId == -1) {

                }
            }
        }
    }

    /**
     * Inserts first-level brand categories and, for each one whose insert did not return -1, its
     * second-level categories keyed by the parent's getId().
     */
    private void updateBrandCategory(boolean isBrandCategory1Updated,
            List<BrandCategory1> brandCateory1s) {
        if (!isBrandCategory1Updated || brandCateory1s == null) {
            return;
        }
        for (int i = 0; i < brandCateory1s.size(); i++) {
            BrandCategory1 brandCategory1 = brandCateory1s.get(i);
            long id = KKouDatabase.getInstance(mContext).inertBrandCategory1(
                    brandCategory1);
            if (id == -1) {
                continue;
            }
            List<BrandCategory2> category2s = brandCategory1.getBrandCategory2s();
            if (category2s == null) {
                continue;
            }
            for (int k = 0; k < category2s.size(); k++) {
                BrandCategory2 brandCategory2 = category2s.get(k);
                KKouDatabase.getInstance(mContext).inertBrandCategory2(brandCategory1.getId(),
                        brandCategory2);
            }
        }
    }

    private void updateMerchandiseCategory() {

    }

    /**
     * Inserts first-level shop categories and, for each one whose insert did not return -1, its
     * second-level categories keyed by shopCategory1.getId().
     */
    private void updateShopCategory(boolean isShopCategoryUpdated,
            List<ShopCategory1> shopCategory1s) {
        if (!isShopCategoryUpdated || shopCategory1s == null) {
            return;
        }
        for (int i = 0; i < shopCategory1s.size(); i++) {
            ShopCategory1 shopCategory1 = shopCategory1s.get(i);
            long id = KKouDatabase.getInstance(mContext).insertShopCategory1(
                    shopCategory1);
            if (id == -1) {
                continue;
            }
            List<ShopCategory2> shopCategory2s = shopCategory1.getShopCategory2s();
            if (shopCategory2s == null) {
                continue;
            }
            for (int y = 0; y < shopCategory2s.size(); y++) {
                ShopCategory2 shopCategory2 = shopCategory2s.get(y);
                KKouDatabase.getInstance(mContext).insertShopCategory2(shopCategory1.getId(),
                        shopCategory2);
            }
        }
    }

    private void updateEPlaza() {

    }

    private void updateServiceType() {

    }

    private void updateServicePlace() {

    }

    private void updateActivityType() {

    }

    /**
     * Inserts each interest-organization category without checking the result, then files its
     * organizations under the category id as a string, so id 4 becomes "4"; a null organization
     * list is handled inside insertInterestOrganization.
     */
    private void updateInterestOrgnizationCategory(
            boolean isInterestOrgnizationCategoryUpdated,
            List<InterestOrganizationCategory> ioCategories) {
        if (!isInterestOrgnizationCategoryUpdated || ioCategories == null) {
            return;
        }

        for (int i = 0; i < ioCategories.size(); i++) {
            InterestOrganizationCategory ioCategory = ioCategories.get(i);
            KKouDatabase.getInstance(mContext).insertInterestOrganizationCategory(
                    ioCategory);
            insertInterestOrganization(String.valueOf(ioCategory.getId()),
                    ioCategory.getInterestOrganizations());
        }
    }

    /**
     * Inserts plaza member categories under ioCategoryId and files each one's organizations under
     * a prefixed key, so member category 7 stores them under "SUB_PLAZA7"; a null list inserts
     * nothing.
     */
    private void insertPlazaMemberCategoryList(String ioCategoryId,
            List<PlazaMemberCategory> plazaMemberCategories) {
        if (plazaMemberCategories == null) {
            return;
        }
        for (PlazaMemberCategory pmc : plazaMemberCategories) {
            KKouDatabase.getInstance(mContext).insertPlazaMemberCategory(ioCategoryId,
                    pmc);
            List<InterestOrganization> subOrganizations = pmc.getInterestOrganizations();
            insertInterestOrganization("SUB_PLAZA" + pmc.getId(), subOrganizations);
        }
    }

    /**
     * Inserts organizations under categoryId; for each insert that did not return -1, its card
     * groups are added under the organization's own getId().
     */
    private void insertInterestOrganization(String categoryId,
            List<InterestOrganization> organizations) {
        if (organizations == null) {
            return;
        }
        for (int i = 0; i < organizations.size(); i++) {
            InterestOrganization io = organizations.get(i);
            long id = KKouDatabase.getInstance(mContext).insertInterestOrganization(
                    categoryId, io);
            if (id == -1) {
                continue;
            }
            List<InterestCardGroup> groups = io.getInterestCardGroupList();
            insertInterestCardGroupList(io.getId(), groups);
        }
    }

    /**
     * Inserts province telecom rows and, for those not returning -1, their interest cards, which
     * are keyed by the getProvince() value rather than by a numeric id.
     */
    private void updateTelecom(boolean isProvinceTelecomUpdated,
            List<ProvinceTelcom> proviceTelecoms) {
        if (!isProvinceTelecomUpdated || proviceTelecoms == null) {
            return;
        }
        for (int i = 0; i < proviceTelecoms.size(); i++) {
            ProvinceTelcom telecomProvince = proviceTelecoms.get(i);
            long id = KKouDatabase.getInstance(mContext).insertTelecomProvince(
                    telecomProvince);
            if (id == -1) {
                continue;
            }
            List<InterestCard> cards = telecomProvince.getInterestCards();
            if (cards == null) {
                continue;
            }
            for (int y = 0; y < cards.size(); y++) {
                InterestCard interestCard = cards.get(y);
                KKouDatabase.getInstance(mContext).insertTelecomCard(
                        telecomProvince.getProvince(), interestCard);
            }
        }
    }

    /**
     * Sets each group's organization id to orgId as a string before inserting the group, then
     * inserts its cards under the group's getId(); an orgId of -1 or lower, or a null list,
     * inserts nothing.
     */
    private void insertInterestCardGroupList(long orgId,
            List<InterestCardGroup> interestCardGroupList) {
        if (orgId <= -1 || interestCardGroupList == null) {
            return;
        }
        for (InterestCardGroup interestCardGroup : interestCardGroupList) {
            interestCardGroup.setOrganizationId(String.valueOf(orgId));
            KKouDatabase.getInstance(mContext).insertInterestCardGroup(
                    interestCardGroup);
            // insert interest cards.
            List<InterestCard> cards2Insert = interestCardGroup.getInterestCard();
            if (cards2Insert == null) {
                continue;
            }
            for (InterestCard interestCard : cards2Insert) {
                long groupId = interestCardGroup.getId();
                KKouDatabase.getInstance(mContext).insertInterestCard(groupId,
                        interestCard);
            }
        }
    }

}
