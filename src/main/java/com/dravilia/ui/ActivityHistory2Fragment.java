/*
 * Shows history entries from the host activity, reached through `ActivityHistoriesCallbacks`, as a
 * newest-first list grouped by day under pinned date headers. Loads are asked of the host on
 * pull-to-refresh, on resume when the host holds no histories yet, and when the list is scrolled
 * to its end. The host's EventBus events arrive only between `onResume` and `onPause`. A change
 * event makes the adapter rebuild its flat list of header and history entries, while reload start
 * and finish events turn the refresh spinner on and off.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.annotation.Keep;
import com.dravilia.data.model.ActivityType;
import com.dravilia.data.model.HistoryV2;
import com.dravilia.data.model.User;
import com.dravilia.ui.widget.CircleView;
import com.dravilia.ui.widget.ProfileImageView;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityHistory2Fragment
        extends Fragment {

    /**
     * Both views are set by `ButterKnife.bind` in `onCreateView` and set to null again by
     * `unbinder.unbind()` in `onDestroyView`, so they are usable only while the view exists.
     */
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshView;
    @BindView(R.id.dravilia_history)
    PinnedSectionListView activityHistoryView;

    private ActivityHistoryAdapter adapter;
    /**
     * Set in `onAttach` from the host activity and used for every data request and for the event
     * bus, so it must not be touched before attach.
     */
    private ActivityHistoriesCallbacks callbacks;
    private Unbinder unbinder;

    public static ActivityHistory2Fragment newInstance() {
        return new ActivityHistory2Fragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement `ActivityHistoriesCallbacks`; any other host makes this
        // cast throw `ClassCastException` when the fragment attaches.
        callbacks = (ActivityHistoriesCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionUtils.injectFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activity_history, container, false);
        // Binding has to happen before the listeners below, because it is what fills `refreshView`
        // and `activityHistoryView`.
        unbinder = ButterKnife.bind(ActivityHistory2Fragment.this, rootView);

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks for the list from offset 0, that is, from its start.
                callbacks.loadHistories(0);
            }
        });

        adapter = new ActivityHistoryAdapter(getActivity(), inflater);
        activityHistoryView.setAdapter(adapter);

        activityHistoryView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // NOOP
            }

            // Runs on each scroll callback. The adapter always ends with one trailing header, so a
            // total count of 1 means there are no history rows and nothing to page from.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 引数チェック
                if (totalItemCount <= 1) return;

                // Example: with 3 visible rows starting at position 18 and 21 rows in total, 18 +
                // 3 >= 21 holds, so the next page is requested. With 20 histories held by the
                // host, the request uses offset 20.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    // 取得済みアイテムの最後尾が現在一覧に表示されている場合
                    int from = callbacks.getHistories() != null ? callbacks.getHistories().size() : 0;

                    callbacks.loadHistories(from);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields; the binding throws if it is unbound a second time without
        // a new `onCreateView`.
        unbinder.unbind();
    }

    @Keep
    public void onEvent(Dravilia2Activity.ActivityHistoriesChangedEvent event) {
        updateAdapter(callbacks.getHistories());
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus eventBus = callbacks.getEventBus();

        // Pairs with the `register` call in `onResume`, so events only reach the fragment while it
        // is resumed and its views exist.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus eventBus = callbacks.getEventBus();

        eventBus.register(this);

        // When the host has no list yet, the first page is loaded. Otherwise the current list is
        // shown at once, because change events posted while the fragment was paused were not
        // received.
        ArrayList<HistoryV2> history = callbacks.getHistories();
        if (history == null) {
            callbacks.loadHistories(0);
        } else {
            updateAdapter(history);
        }
    }

    private void updateAdapter(ArrayList<HistoryV2> histories) {
        // A null list, meaning nothing has been loaded yet, leaves the adapter as it is.
        if (histories == null) return;

        adapter.updateEntries(getActivity(), histories);
    }

    @Keep
    public void onEvent(Dravilia2Activity.ActivityHistoriesReloadStartedEvent event) {
        // The check keeps a reload that is already showing the spinner from setting it again.
        if (!refreshView.isRefreshing()) {
            refreshView.setRefreshing(true);
        }
    }

    @Keep
    public void onEvent(Dravilia2Activity.ActivityHistoriesReloadFinishedEvent event) {
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    /**
     * Contract the host activity must meet: it owns the loaded histories, fetches more starting at
     * a given offset, and supplies the event bus used for change and reload events.
     */
    public interface ActivityHistoriesCallbacks {
        ArrayList<HistoryV2> getHistories();

        void loadHistories(int from);

        EventBus getEventBus();
    }

    /**
     * Turns the histories into a flat list of entries, with a date header before each day's rows
     * and one trailing header at the end. Header view types are reported as pinned to
     * `PinnedSectionListView`.
     */
    public static final class ActivityHistoryAdapter
            extends BaseAdapter
            implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Indexed by the same resource index as `descriptionResIds`. Both arrays have 10 entries,
         * so any value from `typeIndexTable` (0 to 9) selects an icon and a text from the same
         * slot.
         */
        private static final int[] iconResIds = {
                R.drawable.ico_activity_unlock,
                R.drawable.ico_activity_lock,
                R.drawable.ico_activity_enter,
                R.drawable.ico_activity_leave,
                R.drawable.ico_activity_unlock,
                R.drawable.ico_activity_lock,
                R.drawable.ico_activity_unlock,
                R.drawable.ico_activity_lock,
                R.drawable.ico_activity_unlock,
                R.drawable.ico_activity_lock,
        };

        private static final int[] descriptionResIds = {
                R.string.history_desc_00,
                R.string.history_desc_01,
                R.string.history_desc_02,
                R.string.history_desc_03,
                R.string.history_desc_04,
                R.string.history_desc_05,
                R.string.history_desc_06,
                R.string.history_desc_07,
                R.string.history_desc_08,
                R.string.history_desc_09,
        };

        /**
         * Row used for unlocked histories. The client type (0 to 6) selects a resource index; for
         * example, client type 2 gives index 2.
         */
        private static final int[] primaryTypeIndexes = {
                0,
                0,
                2,
                3,
                8,
                4,
                6,
        };

        /**
         * Row used for locked histories. For example, client type 4 gives index 9.
         */
        private static final int[] secondaryTypeIndexes = {
                1,
                1,
                1,
                1,
                9,
                5,
                7,
        };

        /**
         * Row 0 is for unlocked histories and row 1 for locked ones. Both rows have 7 entries,
         * which is the bound `buildEntries` checks client types against.
         */
        private static final int[][] typeIndexTable = new int[][]{
                primaryTypeIndexes,
                secondaryTypeIndexes,
        };

        private final LayoutInflater inflater;

        /**
         * Null until the first `updateEntries` call; `getCount` reports 0 in that state.
         */
        private ArrayList<ActivityHistoryAdapter.ActivityHistoryV2Entry> entries;

        ActivityHistoryAdapter(Context context, LayoutInflater inflater) {
            this.inflater = inflater;

            context.getResources();
        }

        /**
         * Replaces the whole entry list with a fresh build on every call, rather than merging with
         * the previous list, and then tells the list to redraw.
         */
        public void updateEntries(Context context, ArrayList<HistoryV2> newHistories) {
            this.entries = buildEntries(context, newHistories);

            if (entries == null || entries.isEmpty()) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Header rows stay pinned at the top while their day's rows scroll beneath them.
            return viewType == ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.HEADER.ordinal();
        }

        @Override
        public int getCount() {
            return (entries != null) ? entries.size() : 0;
        }

        @Override
        public ActivityHistoryAdapter.ActivityHistoryV2Entry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // History rows have ids counting up from 1. Date headers all have id -1, and the
            // trailing header has `Long.MIN_VALUE + 1`.
            return getItem(position).getId();
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal (0 or 1) stays below `getViewTypeCount`, which is what
            // `BaseAdapter` requires of view types.
            return getItem(position).getType().ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only headers report `HEADER` and only history items report `HISTORY`, so each cast
            // below matches the entry's class.
            ActivityHistoryAdapter.ActivityHistoryV2Entry entry = getItem(position);

            View view;
            if (entry.getType() == ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.HEADER) {
                view = getHeaderView(position, convertView, parent, (ActivityHistoryAdapter.ActivityHistoryHeader) entry);
            } else {
                view = getHistoryView(position, convertView, parent, (ActivityHistoryAdapter.ActivityHistoryItem) entry);
            }
            return view;
        }

        /**
         * Builds the entry list in four steps. It drops null histories, sorts newest first, and
         * groups the histories by the local calendar day of their creation time. It then emits a
         * date header followed by that day's rows, and ends with one empty trailing header.
         */
        private ArrayList<ActivityHistoryAdapter.ActivityHistoryV2Entry> buildEntries(Context context, ArrayList<HistoryV2> newHistories) {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

            // Works on a copy, so the host's list is neither filtered nor reordered.
            ArrayList<HistoryV2> histories = new ArrayList(newHistories);
            histories.removeAll(Collections.singleton(null));

            // Compares h2 to h1, which gives descending creation time, newest first.
            Collections.sort(histories, new Comparator<HistoryV2>() {
                public int compare(HistoryV2 h1, HistoryV2 h2) {
                    return h2.getCreatedAt().compareTo(h1.getCreatedAt());
                }
            });

            // Zeroing these fields moves a timestamp to midnight of its local day, which gives the
            // grouping key.
            int[] timeFields = {
                    Calendar.HOUR_OF_DAY,
                    Calendar.MINUTE,
                    Calendar.SECOND,
                    Calendar.MILLISECOND,
            };

            ArrayList<ActivityHistoryAdapter.ActivityHistoryV2Entry> entries = new ArrayList();
            // Insertion order is kept. Because the histories are already sorted, days come out
            // newest first, and rows within a day stay newest first too.
            LinkedHashMap<Long, List<ActivityHistoryAdapter.ActivityHistoryItem>> groups = new LinkedHashMap();

            Calendar calendar = Calendar.getInstance();

            int entryId = 0;
            for (HistoryV2 history : histories) {
                if (history == null) continue;

                calendar.setTime(history.getCreatedAt());

                for (int field : timeFields) {
                    calendar.set(field, 0);
                }

                // Example: histories at 09:15 and 18:40 on the same local day both become that
                // day's midnight in milliseconds, so they share one group.
                Long date = calendar.getTimeInMillis();

                List<ActivityHistoryAdapter.ActivityHistoryItem> entry = groups.get(date);
                if (entry == null) {
                    entry = new ArrayList();

                    groups.put(date, entry);
                }

                User user = history.getUser();

                // A locked history uses row 1 of `typeIndexTable` and any other history row 0. The
                // range check after it keeps the row index within the table.
                int activityTypeIndex = history.isLocked() ? 1 : 0;
                int clientTypeIndex = history.getClientType();
                if (!(0 <= activityTypeIndex && activityTypeIndex <= 1)) {
                    activityTypeIndex = 0;
                }
                // Any client type outside 0 to 6 falls back to 0. For example, 12 is treated as
                // client type 0.
                if (!(0 <= clientTypeIndex && clientTypeIndex < typeIndexTable[activityTypeIndex].length)) {
                    clientTypeIndex = 0;
                }

                // Example: a locked history with client type 5 gives `typeIndexTable[1][5] = 5`,
                // which selects `history_desc_05` and `ico_activity_lock`.
                int resIdIndex = typeIndexTable[activityTypeIndex][clientTypeIndex];

                int descriptionResId = -1;
                int iconResId = R.drawable.no_image_profile;
                try {
                    descriptionResId = descriptionResIds[resIdIndex];
                    iconResId = iconResIds[resIdIndex];
                } catch (Exception e) {
                    // NOOP
                }

                if (descriptionResId == -1 || iconResId == -1) continue;

                // The pre-increment gives the first row id 1. This keeps item ids positive, apart
                // from the non-positive header ids.
                entry.add(new ActivityHistoryAdapter.ActivityHistoryItem(
                        ++entryId,
                        user.getId(),
                        history.getDraviliaId(),
                        history.getClientType(),
                        user.getFullName(),
                        user.getImageUrl(),
                        timeFormat.format(history.getCreatedAt()),
                        history.getType(),
                        history.isLocked(),
                        history.getActivityType(),
                        descriptionResId,
                        iconResId,
                        0
                ));
            }

            for (Map.Entry<Long, List<ActivityHistoryAdapter.ActivityHistoryItem>> entry : groups.entrySet()) {
                String dateString = dateFormat.format(new Date(entry.getKey().longValue()));
                // Every date header gets id -1, so all date headers have equal ids.
                entries.add(new ActivityHistoryAdapter.ActivityHistoryHeader(dateString, -1));
                entries.addAll(entry.getValue());
            }

            // The trailing header is appended unconditionally, so the built list is never empty.
            // `getHeaderView` recognises this header by its id.
            entries.add(new ActivityHistoryAdapter.ActivityHistoryHeader("", Long.MIN_VALUE + 1));

            return entries;
        }

        /**
         * Reuses a recycled row when one is given. The header layout's root must be a `TextView`,
         * because it is cast to one below.
         */
        private View getHeaderView(int position, View convertView, ViewGroup parent,
                                   ActivityHistoryAdapter.ActivityHistoryHeader entry) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_activity_history_header, parent, false);
            } else {
                view = convertView;
            }

            TextView headerText = (TextView) view;

            boolean isLast = position == getCount() - 1;

            // A header followed by a history row, or a last header that is not the trailing one,
            // gets the full header background. The trailing header, or a header followed directly
            // by another header, gets the single-edge background.
            if ((isLast && entry.getId() != Long.MIN_VALUE + 1) ||
                    (!isLast && getItem(position + 1).getType() != ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.HEADER)) {
                headerText.setBackgroundResource(R.drawable.activity_history_header_background);
            } else {
                headerText.setBackgroundResource(R.drawable.activity_history_header_single_edge_border_background);
            }

            headerText.setText(entry.getText());

            return view;
        }

        /**
         * Fills a history row from its entry. The row's holder is kept in the view's tag, so
         * recycled rows skip the view lookups.
         */
        private View getHistoryView(int position, View convertView, ViewGroup parent,
                                    ActivityHistoryAdapter.ActivityHistoryItem entry) {
            View view;
            ActivityHistoryAdapter.ActivityHistoryViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_activity_history2, parent, false);

                holder = new ActivityHistoryAdapter.ActivityHistoryViewHolder();
                // Fills the holder's fields from the new row. After this the holder is tagged onto
                // the row so later reuse can fetch it.
                ButterKnife.bind(holder, view);

                view.setTag(holder);
            } else {
                view = convertView;

                holder = (ActivityHistoryAdapter.ActivityHistoryViewHolder) view.getTag();
            }

            boolean isLast = position == getCount() - 1;

            // The last row of a day, which is followed by the next header, gets the header
            // background. Every other row gets the single-edge background.
            if (!isLast && getItem(position + 1).getType() == ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.HEADER) {
                view.setBackgroundResource(R.drawable.activity_history_header_background);
            } else {
                view.setBackgroundResource(R.drawable.activity_history_header_single_edge_border_background);
            }

            holder.name.setText(entry.getUserName());
            holder.time.setText(entry.getTimeText());
            holder.action.setText(entry.getDescriptionResId());
            holder.badge.setImageResource(entry.getIconResId());
            holder.badgeBack.setCircleColor(entry.getCircleColor());
            holder.time.setText(entry.getTimeText());
            // Clears the picture and the target left over from the row's previous entry. Without
            // this, a recycled row could show the old user's image until the new one loads, or
            // forever when the new entry has no image.
            holder.image.setProfileImage(null);
            holder.imageTarget = null;
            if (entry.getProfileImageUri() != null) {
                // Picasso holds targets only weakly, so the holder field is what keeps this target
                // alive until the bitmap arrives.
                holder.imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // ignore results for a target the recycled row no longer uses
                        if (holder.imageTarget != this) {
                            return;
                        }

                        holder.image.setProfileImage(bitmap);
                    }

                    public void onBitmapFailed(Drawable drawable) {
                    }

                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
                // The load runs asynchronously, and `onBitmapLoaded` applies the bitmap only if
                // this target is still the holder's current one.
                Picasso.with(parent.getContext()).load(entry.getProfileImageUri()).into(holder.imageTarget);
            }
            return view;
        }

        /**
         * Common type of list entries. The `Type` value decides which row layout is used, and the
         * id feeds `getItemId`.
         */
        private interface ActivityHistoryV2Entry extends Parcelable {
            long getId();

            ActivityHistoryAdapter.ActivityHistoryV2Entry.Type getType();

            enum Type {
                HEADER, HISTORY
            }
        }

        /**
         * Date header entry, carrying only its display text and a non-positive id.
         */
        static final class ActivityHistoryHeader
                implements ActivityHistoryAdapter.ActivityHistoryV2Entry {

            public static final Creator<ActivityHistoryAdapter.ActivityHistoryHeader> CREATOR = new Creator<ActivityHistoryAdapter.ActivityHistoryHeader>() {
                public ActivityHistoryAdapter.ActivityHistoryHeader createFromParcel(Parcel in) {
                    return new ActivityHistoryAdapter.ActivityHistoryHeader(in);
                }

                public ActivityHistoryAdapter.ActivityHistoryHeader[] newArray(int size) {
                    return new ActivityHistoryAdapter.ActivityHistoryHeader[size];
                }
            };

            private final long entryId;
            private final String text;

            public ActivityHistoryHeader(String text, long id) {
                // Rejects any id above 0. A zero or negative id keeps header ids apart from
                // history row ids, which start at 1.
                if (0L < id) {
                    throw new IllegalArgumentException("id of header must be negative value.");
                }
                this.text = text;
                this.entryId = id;
            }

            /**
             * Must read the fields in the same order `writeToParcel` writes them: id first, then
             * text.
             */
            private ActivityHistoryHeader(Parcel in) {
                this.entryId = in.readLong();
                this.text = in.readString();
            }

            public int describeContents() {
                return 0;
            }

            public long getId() {
                return this.entryId;
            }

            public ActivityHistoryAdapter.ActivityHistoryV2Entry.Type getType() {
                return ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.HEADER;
            }

            public String getText() {
                return this.text;
            }

            /**
             * Equality looks only at the id, so any two date headers with id -1 compare equal
             * whatever their text.
             */
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null) {
                    return false;
                }
                if (ActivityHistoryAdapter.ActivityHistoryHeader.class != obj.getClass()) {
                    return false;
                }
                if (this.entryId != ((ActivityHistoryAdapter.ActivityHistoryHeader) obj).entryId) {
                    return false;
                }
                return true;
            }

            public int hashCode() {
                // Folds the 64-bit id into an int by XORing its high and low halves, so it stays
                // consistent with `equals`.
                return (int) (this.entryId ^ (this.entryId >>> 32));
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.entryId);
                dest.writeString(this.text);
            }
        }

        /**
         * One history row. It holds display-ready text, image URI and resource ids, plus the raw
         * history fields copied from `buildEntries`.
         */
        static final class ActivityHistoryItem
                implements ActivityHistoryAdapter.ActivityHistoryV2Entry {

            public static final Creator<ActivityHistoryAdapter.ActivityHistoryItem> CREATOR = new Creator<ActivityHistoryAdapter.ActivityHistoryItem>() {
                public ActivityHistoryAdapter.ActivityHistoryItem createFromParcel(Parcel in) {
                    return new ActivityHistoryAdapter.ActivityHistoryItem(in);
                }

                public ActivityHistoryAdapter.ActivityHistoryItem[] newArray(int size) {
                    return new ActivityHistoryAdapter.ActivityHistoryItem[size];
                }
            };

            private final long entryId;

            private final long userId;

            private final long timestamp;
            private final int kind;
            private final String userName;
            private final Uri profileImageUri;
            private final String timeText;
            private final int historyType;
            private final boolean flagged;
            private final ActivityType activityType;
            private final int descriptionResId;
            private final int iconResId;
            private final int circleColor;

            public ActivityHistoryItem(
                    long id,
                    long userId,
                    long timestamp,
                    int kind,
                    String userName,
                    Uri profileImageUri,
                    String timeText,
                    int historyType,
                    boolean flagged,
                    ActivityType activityType,
                    int descriptionResId,
                    int iconResId,
                    int circleColor
            ) {
                // `buildEntries` passes 0 for `circleColor`, so `badgeBack` receives 0 as its
                // circle color.
                this.entryId = id;
                this.userId = userId;
                this.timestamp = timestamp;
                this.kind = kind;
                this.userName = userName;
                this.profileImageUri = profileImageUri;
                this.timeText = timeText;
                this.historyType = historyType;
                this.flagged = flagged;
                this.activityType = activityType;
                this.descriptionResId = descriptionResId;
                this.iconResId = iconResId;
                this.circleColor = circleColor;
            }

            /**
             * Reads the fields in exactly the order `writeToParcel` writes them. Any change to one
             * side must be made to the other, or later fields are read from the wrong bytes.
             */
            private ActivityHistoryItem(Parcel in) {
                this.entryId = in.readLong();
                this.userId = in.readLong();
                this.timestamp = in.readLong();
                this.kind = in.readInt();
                this.userName = in.readString();
                this.profileImageUri = ((Uri) in.readParcelable(Uri.class.getClassLoader()));
                this.timeText = in.readString();
                this.historyType = in.readInt();
                this.flagged = (in.readByte() != 0);
                int activityTypeIdx = in.readInt();
                // -1 marks a null activity type. Any other value is used as an ordinal of
                // `ActivityType`.
                if (activityTypeIdx != -1) {
                    this.activityType = ActivityType.values()[activityTypeIdx];
                } else {
                    this.activityType = null;
                }
                this.descriptionResId = in.readInt();
                this.iconResId = in.readInt();
                this.circleColor = in.readInt();
            }

            public int describeContents() {
                return 0;
            }

            public int getDescriptionResId() {
                return this.descriptionResId;
            }

            public int getCircleColor() {
                return this.circleColor;
            }

            public int getIconResId() {
                return this.iconResId;
            }

            public long getId() {
                return this.entryId;
            }

            public ActivityHistoryAdapter.ActivityHistoryV2Entry.Type getType() {
                return ActivityHistoryAdapter.ActivityHistoryV2Entry.Type.HISTORY;
            }

            public String getUserName() {
                return this.userName;
            }

            public Uri getProfileImageUri() {
                return this.profileImageUri;
            }

            public String getTimeText() {
                return this.timeText;
            }

            /**
             * Rows compare equal only when they are of exactly this class and have the same id.
             */
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if ((obj == null) || (ActivityHistoryAdapter.ActivityHistoryItem.class != obj.getClass())) {
                    return false;
                }
                if (this.entryId != ((ActivityHistoryAdapter.ActivityHistoryItem) obj).entryId) {
                    return false;
                }
                return true;
            }

            public int hashCode() {
                return (int) (this.entryId ^ (this.entryId >>> 32));
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.entryId);
                dest.writeLong(this.userId);
                dest.writeLong(this.timestamp);
                dest.writeInt(this.kind);
                dest.writeString(this.userName);
                dest.writeParcelable(this.profileImageUri, 0);
                dest.writeString(this.timeText);
                dest.writeInt(this.historyType);
                dest.writeByte((byte) (this.flagged ? 1 : 0));
                // Stores the enum as its ordinal, or -1 for null, matching the decoding in the
                // parcel constructor.
                dest.writeInt(this.activityType == null ? -1 : this.activityType.ordinal());
                dest.writeInt(this.descriptionResId);
                dest.writeInt(this.iconResId);
                dest.writeInt(this.circleColor);
            }
        }

        /**
         * Caches one history row's child views, bound by `ButterKnife.bind` in `getHistoryView`.
         */
        static final class ActivityHistoryViewHolder {
            @BindView(R.id.action)
            TextView action;
            @BindView(R.id.badge)
            ImageView badge;
            @BindView(R.id.badgeBack)
            CircleView badgeBack;
            @BindView(R.id.image)
            ProfileImageView image;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.time)
            TextView time;
            /**
             * The image load currently meant for this row. It is replaced or nulled each time the
             * row is refilled, which lets stale loads recognise themselves.
             */
            Target imageTarget;
        }

    }
}
