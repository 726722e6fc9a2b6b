/*
 * Keeps an in-memory UpdateContent built from stored basic data plus new update responses, and
 * saves it again after each merge. parser decodes the response into mTempContent, loads the stored
 * copy through getUpdateContent, and replaces the plaza-category and
 * interest-organization-category lists only when the response flags them as updated. It then
 * notifies the handler, starts a background thread that saves mUpdateContent, and returns the
 * response's update time.
 */
package com.solrano.kkou;

import android.content.Context;
import android.os.Handler;

import cn.synevel.smartphonegw.dto.UpdateContent;

import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.interest.InterestHomeNewActivity;
import com.solrano.kkou.utils.JSONParserFactory;

public class CategoryManager2 {
    private static CategoryManager2 instance;
    private Context mContext;
    private UpdateContent mUpdateContent;
    /**
     * The latest parsed response; the update tasks read from it and copy its lists into
     * mUpdateContent.
     */
    private UpdateContent mTempContent;

    public static CategoryManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryManager2(context);
        }
        return instance;
    }

    private CategoryManager2(Context context) {
        mContext = context;
    }

    /**
     * Loads from the database under the key BasicData only while the cached value is null, so a
     * null load is tried again on the next call.
     */
    public UpdateContent getUpdateContent() {
        if (mUpdateContent == null) {
            mUpdateContent = KKouDatabase.getInstance(mContext)
                    .data2Object("BasicData");
        }
        return mUpdateContent;
    }

    public long parser(Handler iupdateHandler, String response) {
        mTempContent = JSONParserFactory.getJSONParser().parser(response,
                UpdateContent.class);
        // The stored copy is loaded once; later merges start from the copy kept in memory.
        mUpdateContent = getUpdateContent();
        // If parsing gave null, nothing is merged, but the handler is still notified and the
        // current copy is saved again.
        if (mTempContent != null) {
            startUpdateContentThread();
        }
        long completeTime = System.currentTimeMillis();
        // Only the two known handler types get a message: the splash handler receives the
        // completion time and the interest-home handler an empty message 0; any other handler
        // receives nothing.
        if (iupdateHandler instanceof SplashActivity.UpdateHandler) {
            ((SplashActivity.UpdateHandler) iupdateHandler).sendCompleteMessage(completeTime);
        } else if (iupdateHandler instanceof InterestHomeNewActivity.UpdateHandler) {
            iupdateHandler.sendEmptyMessage(0);
        }
        // Stays -1 when the response is missing or has no update time; otherwise it is the
        // getTime() value of the response's update time.
        long lastUpdateTime = -1;
        if (mTempContent != null) {
            if (mTempContent.getUpdateTime() != null) {
                lastUpdateTime = mTempContent.getUpdateTime().getTime();
            }
        }
        // The save starts after the handler has been notified and runs on its own thread, so
        // parser returns before the content reaches the database.
        saveUpdateContent2DB();
        return lastUpdateTime;
    }

    /**
     * Each task index matches the loop counter 0 to 2 in startUpdateContentThread; the switch acts
     * on the plaza-category and interest-organization-category tasks.
     */
    class UpdateThread extends Thread {

        public static final int UPDATE_PLAZA_CATEGORY = 0;
        public static final int INTEREST_ORG_CATEGORY = 1;
        public static final int PLAZA_MEMBER_CATEGORY = 2;
        private int taskMark = 0;

        UpdateThread(int task) {
            taskMark = task;
        }

        @Override
        public void run() {
            super.run();
            switch (taskMark) {
            case UPDATE_PLAZA_CATEGORY:
                updatePlazaCategory();
                break;

            case INTEREST_ORG_CATEGORY:
                updateInterestOrgnizationCategory();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Starts from an empty UpdateContent when nothing was stored, so the merge setters have a
     * target; with NO_THREAD true, the tasks run in order on the calling thread.
     */
    private void startUpdateContentThread() {
        if (mUpdateContent == null) {
            mUpdateContent = new UpdateContent();
        }
        boolean NO_THREAD = true;
        UpdateThread[] workThreads = new UpdateThread[3];
        for (int i = 0; i < 3; i++) {
            workThreads[i] = new UpdateThread(i);
            if (NO_THREAD) {
                workThreads[i].run();
            } else {
                workThreads[i].start();
            }
        }
        if (!NO_THREAD) {
            for (int i = 0; i < 3; i++) {
                try {
                    workThreads[i].join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the whole plaza category list rather than merging entries, and only when the
     * response flags it as updated.
     */
    private void updatePlazaCategory() {
        if (mTempContent != null && mTempContent.isPlazaCategoryUpdated()) {
            mUpdateContent.setPlazaCategories(mTempContent.getPlazaCategories());
        }
    }

    private void updateInterestOrgnizationCategory() {
        if (mTempContent != null && mTempContent.isInterestOrgnizationCategoryUpdated()) {
            mUpdateContent.setInterestOrganizationCategories(
                    mTempContent.getInterestOrganizationCategories());
        }
    }

    /**
     * A null mUpdateContent saves nothing; the field is read when the thread runs, not when it is
     * started.
     */
    private void saveUpdateContent2DB() {
        if (mUpdateContent != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    KKouDatabase.getInstance(mContext).saveObject2DB(mUpdateContent);
                }
            }).start();
        }
    }

}
