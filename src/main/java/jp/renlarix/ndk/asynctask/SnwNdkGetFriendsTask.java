/*
 * Collects friend-list query parameters (user id, friend set, a filter of field, operator and
 * value, sort order and field, page size and start index) and passes them to a native task method.
 * doInBackground only posts a Runnable to the main looper and returns null at once. The native
 * call therefore runs later on the UI thread, not on the AsyncTask worker thread.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkGetFriendsTask extends AsyncTask <Void, Void, Void> {
    private Context context;
    private String guid;
    private String friends;
    private String filterBy;
    private String filterOp;
    private String filterValue;
    private String sortBy;
    private String order;
    private int count;
    private int startIndex;

    /**
     * Factory that forwards to the constructor; both take order before sortBy, the same order the
     * native method uses.
     */
    public static SnwNdkGetFriendsTask create(
            Context context, String guid, String friends, String filterBy, String filterOp, String filterValue
            , String order, String sortBy, int count, int startIndex) {
        return new SnwNdkGetFriendsTask(context, guid, friends
                , filterBy, filterOp, filterValue, order, sortBy, count, startIndex);
    }

    public SnwNdkGetFriendsTask(
            Context context, String guid, String friends, String filterBy, String filterOp, String filterValue,
            String order, String sortBy, int count, int startIndex) {
        this.context = context;
        this.guid = guid;
        this.friends = friends;
        this.filterBy = filterBy;
        this.filterOp = filterOp;
        this.filterValue = filterValue;
        this.sortBy = sortBy;
        this.order = order;
        this.count = count;
        this.startIndex = startIndex;
    }

    /**
     * Resolved from a loaded native library on first call; if no implementation is registered, the
     * call throws UnsatisfiedLinkError.
     */
    private native int task(
            Context context,
            String guid, String friends,
            String filterBy, String filterOp, String filterValue,
            String order, String sortBy,
            int count, int startIndex);

    @Override
    protected Void doInBackground(Void... params) {
        // The fields are read when this Runnable runs on the main thread, after doInBackground has
        // already finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SnwNdkLog.d("Call AsyncTask method - SnwNdkListTask");
                task(context, guid, friends, filterBy, filterOp, filterValue, order, sortBy, count, startIndex);
            }
        });

        return null;
    }
    public String getGuid(){
        return this.guid;
    }
}
