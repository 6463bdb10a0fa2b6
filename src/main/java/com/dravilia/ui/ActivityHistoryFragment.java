/*
 * Shows a paged, pull-to-refresh list of lock and unlock events, firmware updates and key changes,
 * grouped under pinned date headers. The host activity owns the data and reaches this fragment
 * only through ActivityHistoriesCallbacks: it supplies the history list and the event bus, and
 * performs every load. The fragment only asks for pages and redraws. Histories flow from the
 * host's list through buildEntries, which sorts them newest first, buckets them by local day and
 * resolves each to text and icon resources, and then into the adapter that binds header and row
 * views. Event-bus handlers run only between onResume and onPause. They redraw when the data
 * changes and toggle the refresh spinner around reloads.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import com.dravilia.data.model.History;
import com.dravilia.data.model.HistoryType;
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

/**
 * Needs a host activity that implements ActivityHistoriesCallbacks. The bound view fields and the
 * adapter are usable only between onCreateView and onDestroyView.
 */
public class ActivityHistoryFragment extends Fragment {
    private Unbinder unbinder;

    /**
     * Set in onAttach from the host activity; every data read and load request goes through it.
     */
    private ActivityHistoriesCallbacks callbacks;
    private ActivityHistoryAdapter adapter;

    @BindView(R.id.dravilia_history) PinnedSectionListView activityHistoryView;
    @BindView(R.id.refresh) SwipeRefreshLayout refreshView;

    public static ActivityHistoryFragment newInstance() {
        return new ActivityHistoryFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // ActivityHistoriesCallbacks, so a wrong host fails at attach time rather than on first
        // use.
        callbacks = (ActivityHistoriesCallbacks) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InjectionUtils.injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activity_history, container, false);
        // Fills refreshView and activityHistoryView; the returned unbinder clears them again in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from offset 0, the newest histories.
                callbacks.loadHistories(0);
            }
        });

        adapter = new ActivityHistoryAdapter(getActivity(), inflater);

        activityHistoryView.setAdapter(adapter);
        activityHistoryView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // With no histories the adapter holds only the trailing pad header (count 1), and
                // before any data the count is 0. Returning here stops such a list from asking for
                // a next page.
                if (totalItemCount <= 1) {
                    return;
                }

                int loadThreshold = firstVisibleItem + visibleItemCount;
                // Example: firstVisibleItem 10 with visibleItemCount 5 and totalItemCount 15 gives
                // 15 >= 15, so the last row is on screen and the next page is requested. The check
                // runs on every scroll callback, so loadHistories is called again each time while
                // the bottom row stays visible.
                if (loadThreshold >= totalItemCount) {
                    ArrayList<History> histories = callbacks.getHistories();

                    // The offset counts the host's histories, not list rows. totalItemCount also
                    // includes date headers, the pad header and any histories that buildEntries
                    // skipped, so the two numbers differ.
                    int offset = histories != null ? histories.size() : 0;
                    callbacks.loadHistories(offset);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the two bound view fields, so nothing may touch refreshView or
        // activityHistoryView after this until the next onCreateView.
        unbinder.unbind();
    }

    /**
     * EventBus in this form dispatches to public methods named onEvent, chosen by parameter type.
     * This handler runs when the host reports that its history list changed, and it redraws from
     * the host's current list.
     */
    @Keep
    public void onEvent(DraviliaActivity.ActivityHistoriesChangedEvent event) {
        ArrayList<History> histories = callbacks.getHistories();
        showHistories(histories);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so the onEvent handlers run only while the fragment
        // is resumed and its views are bound.
        callbacks.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.getEventBus().register(this);

        // A null list means nothing has been loaded yet, so the first page is requested from
        // offset 0. Otherwise the held list is shown at once.
        ArrayList<History> histories = callbacks.getHistories();
        if(histories == null) {
            callbacks.loadHistories(0);
        } else {
            showHistories(histories);
        }

    }

    /**
     * Null lists are ignored because buildEntries copies the list with the ArrayList copy
     * constructor, which throws on null.
     */
    private void showHistories(ArrayList<History> histories) {
        if(histories != null) {
            adapter.setHistories(getActivity(), histories);
        }
    }

    @Keep
    public void onEvent(DraviliaActivity.ActivityHistoriesReloadStartedEvent event) {
        // Checking isRefreshing first avoids re-setting a state the spinner already has, for
        // example when the user's own pull started the reload.
        if (!refreshView.isRefreshing()) {
            refreshView.setRefreshing(true);
        }
    }

    @Keep
    public void onEvent(DraviliaActivity.ActivityHistoriesReloadFinishedEvent event) {
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    /**
     * Flattens histories into one list of header and row entries. Position order is the display
     * order, and the list always ends with a pad header.
     */
    public static final class ActivityHistoryAdapter extends BaseAdapter
            implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Null until setHistories is first called; getCount treats that as an empty list.
         */
        private ArrayList<ActivityHistoryEntry> entries;
        private final LayoutInflater inflater;
        private final Resources resources;

        ActivityHistoryAdapter(Context context, LayoutInflater inflater) {
            this.inflater = inflater;
            this.resources = context.getResources();
        }

        /**
         * Rebuilds every entry from scratch on each call; the previous entries are replaced, not
         * merged.
         */
        public void setHistories(Context context,
                                 ArrayList<History> histories) {
            entries = buildEntries(context, histories);

            if (entries == null || entries.isEmpty()) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            // The argument is compared with HEADER's ordinal, 0, which is the value
            // getItemViewType returns for header rows.
            return position == ActivityHistoryEntry.Type.HEADER.ordinal();
        }

        @Override
        public int getCount() {
            return entries == null ? 0 : entries.size();
        }

        @Override
        public ActivityHistoryEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item rows carry ids 1, 2, 3 and so on from buildEntries. Date headers all share -1,
            // and the pad header has -Long.MAX_VALUE.
            return getItem(position).getId();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the ListView recycle header views only into header positions and
            // row views only into row positions. The casts in bindHeaderView and bindItemView
            // depend on this split.
            return ActivityHistoryEntry.Type.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType().ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityHistoryEntry entry = getItem(position);
            // The cast follows the type tag: only ActivityHistoryHeader reports HEADER and only
            // ActivityHistoryItem reports HISTORY.
            return entry.getType() == ActivityHistoryEntry.Type.HEADER
                    ? bindHeaderView(position, convertView, parent, (ActivityHistoryHeader) entry)
                    : bindItemView(position, convertView, parent, (ActivityHistoryItem) entry);
        }

        /**
         * 履歴の日付リストを作成
         * <p/>
         * 同じ日の履歴はヘッダの一覧にまとめる
         * 履歴は降順でソートされるようにする
         *
         * @param context   日付と時刻の書式を取得するためのコンテキスト
         * @param histories 履歴の情報
         * @return 履歴の日付の一覧
         */
        private ArrayList<ActivityHistoryEntry> buildEntries(Context context,
                                                             ArrayList<History> histories) {
            // Both formats follow the device's locale, and the time format also follows its
            // 12/24-hour setting; they are read again on every rebuild.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

            // Create sorted list of histories.
            ArrayList<History> sortedHistories = new ArrayList<>(histories);
            // removeAll with a singleton null drops every null element. Since this is a new list,
            // the host's list is left unchanged.
            sortedHistories.removeAll(Collections.singleton(null));
            // Sorts newest first by createdAt. The comparator calls compareTo on each createdAt,
            // so every history needs a non-null creation time.
            Collections.sort(sortedHistories, new Comparator<History>() {
                @Override
                public int compare(History lhs, History rhs) {
                    return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
                }
            });

            // Zeroing these four fields turns any timestamp into local midnight of its day. For
            // example, 14:30:12.500 and 09:05:00.000 on the same day both become 00:00:00.000 and
            // share one group key.
            final int[] calendarTimeFields =
                    new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
            ArrayList<ActivityHistoryEntry> entries = new ArrayList<>();
            // 同じ日付の履歴をグループ化するための変数
            Map<Long, List<ActivityHistoryItem>> groups = new LinkedHashMap<>();

            // Pre-incremented below, so the first item gets id 1 and item ids stay positive, apart
            // from header ids, which are never positive.
            int id = 0;
            // 0時0分0秒の時点の ミリ秒を取得するための変数
            Calendar calendar = Calendar.getInstance();
            // それぞれの日付の履歴を合成
            for (History history : sortedHistories) {
                if (history == null) {
                    continue;
                }
                // 0 時 0 分 0 秒 のミリ秒数を取得, 同じ日付のリストを取得
                calendar.setTime(history.getCreatedAt());
                for (int i = 0; i < calendarTimeFields.length; i++) {
                    calendar.set(calendarTimeFields[i], 0);
                }
                // The key is the midnight instant in milliseconds. Histories arrive newest first
                // and LinkedHashMap keeps insertion order, so groups come out newest day first.
                Long time = calendar.getTimeInMillis();
                // The group is created before the action and badge check below, so a day whose
                // histories are all skipped still gets a header with no rows under it.
                List<ActivityHistoryItem> group = groups.get(time);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(time, group);
                }

                // グループへ履歴を合成
                User user = history.getUser();
                // -1 means no display was chosen: any type or activity type the switch does not
                // match leaves it at -1, and that history is skipped below.
                int action = -1;
                int badge = -1;
                int badgeColor = 0;
                // Example: an ACCESS history with isLocked true gets the locked text, the lock
                // icon and the lock badge colour. FIRMWARE_UPDATE and ACTIVITY entries keep
                // badgeColor 0.
                switch (history.getType()) {
                    case ACCESS:
                        action = history.isLocked()
                                ? R.string.history_action_locked
                                : R.string.history_action_unlocked;
                        badge = history.isLocked()
                                ? R.drawable.ico_lock
                                : R.drawable.ico_unlock;
                        badgeColor = history.isLocked()
                                ? resources.getColor(R.color.lock_badge_color)
                                : resources.getColor(R.color.unlock_badge_color);
                        break;
                    case FIRMWARE_UPDATE:
                        action = R.string.history_action_lock_update;
                        badge = R.drawable.ic_badge_history_lock_update;
                        break;
                    case ACTIVITY:
                        // Only ADD_KEY, UPDATE_KEY and REMOVE_KEY are mapped. ADD_KEY and
                        // UPDATE_KEY share one badge icon but use different text.
                        switch (history.getActivityType()) {
                            case ADD_KEY:
                                action = R.string.history_action_add_user;
                                badge = R.drawable.ic_badge_history_add_user;
                                break;
                            case UPDATE_KEY:
                                action = R.string.history_action_update_user;
                                badge = R.drawable.ic_badge_history_add_user;
                                break;
                            case REMOVE_KEY:
                                action = R.string.history_action_user_remove;
                                badge = R.drawable.ic_badge_history_user_remove;
                                break;
                        }
                        break;
                }
                if (action == -1 || badge == -1) {
                    // 表示が設定されていない場合は処理しない
                    continue;
                }

                // The user is dereferenced here, so every kept history must have a user. The time
                // text is formatted now, so the row shows the format in effect at this rebuild.
                group.add(new ActivityHistoryItem(
                        ++id,
                        user.getId(),
                        history.getDraviliaId(),
                        user.getFullName(),
                        user.getImageUrl(),
                        timeFormat.format(history.getCreatedAt()),
                        history.getType(), history.isLocked(), history.getActivityType(),
                        action, badge, badgeColor
                ));
            }

            // 履歴のグループを合成
            for (Map.Entry<Long, List<ActivityHistoryItem>> groupEntry : groups.entrySet()) {
                // Each group's title is its midnight key formatted as a date. Every date header
                // gets id -1, and the header's rows follow it directly.
                String dateTitle = dateFormat.format(new Date(groupEntry.getKey()));

                entries.add(new ActivityHistoryHeader(dateTitle, -1));
                entries.addAll(groupEntry.getValue());
            }
            // 最下部に余白をつくるためのヘッダー追加
            // Add pad item for list side paddings.
            entries.add(new ActivityHistoryHeader("", -Long.MAX_VALUE));

            return entries;
        }

        private View bindHeaderView(int position, View convertView, ViewGroup parent,
                                    ActivityHistoryHeader header) {
            // The view-type split means a recycled view here is always the header layout, which
            // the next line casts to TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_activity_history_header, parent, false);
            }
            TextView headerView = (TextView) convertView;

            // A date header followed by a row gets the full background. The pad header at the end,
            // or a header followed directly by another header (an empty day), gets the single-edge
            // one.
            boolean isLastItem = position == getCount() - 1;
            if ((isLastItem && header.getId() != -Long.MAX_VALUE) || (!isLastItem
                    && getItem(position + 1).getType() != ActivityHistoryEntry.Type.HEADER)) {
                headerView.setBackgroundResource(R.drawable.activity_history_header_background);
            } else {
                headerView.setBackgroundResource(R.drawable.activity_history_header_single_edge_border_background);
            }

            headerView.setText(header.getTitle());
            return convertView;
        }

        /**
         * Holds one row's child views and is stored as the row view's tag, so a recycled row skips
         * the lookups. imageTarget marks the image load currently meant for this row.
         */
        static final class ActivityHistoryViewHolder {
            @BindView(R.id.name) TextView name;
            @BindView(R.id.image) ProfileImageView image;
            @BindView(R.id.action) TextView action;
            @BindView(R.id.badge) ImageView badge;
            @BindView(R.id.badgeBack) CircleView badgeBack;
            @BindView(R.id.time) TextView time;

            Target imageTarget;
        }

        private View bindItemView(int position, View convertView, ViewGroup parent, ActivityHistoryItem item) {
            ActivityHistoryViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_activity_history, parent, false);
                holder = new ActivityHistoryViewHolder();
                ButterKnife.bind(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ActivityHistoryViewHolder) convertView.getTag();
            }

            // A row followed by a header is the last row of its day and gets the full background;
            // other rows get the single-edge one. The pad header always ends the list, so the last
            // day's last row also counts as followed by a header.
            boolean isLastItem = position == getCount() - 1;
            if (!isLastItem && getItem(position + 1).getType() == ActivityHistoryEntry.Type.HEADER) {
                convertView.setBackgroundResource(R.drawable.activity_history_header_background);
            } else {
                convertView.setBackgroundResource(R.drawable.activity_history_header_single_edge_border_background);
            }
            holder.name.setText(item.getName());
            holder.time.setText(item.getTime());
            holder.action.setText(item.getActionRes());
            holder.badge.setImageResource(item.getBadgeRes());
            holder.badgeBack.setCircleColor(item.getBadgeColor());
            holder.time.setText(item.getTime());

            // Clearing the image and the target before loading means a recycled row never shows
            // the previous item's picture. A load still running for the old item no longer matches
            // imageTarget, so its result is dropped.
            holder.image.setProfileImage(null);
            holder.imageTarget = null;
            if (item.getImageUri() != null) {
                final ActivityHistoryViewHolder viewHolder = holder;
                // Keeping the target in the holder's field holds a strong reference to it, since
                // Picasso holds targets only weakly.
                holder.imageTarget = new Target() {
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Do nothing.
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Do nothing.
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Ignore results for a view that has been recycled for another item
                        if (viewHolder.imageTarget != this) {
                            return;
                        }

                        viewHolder.image.setProfileImage(bitmap);
                    }
                };
                // Picasso delivers the bitmap through onBitmapLoaded on the main thread. On a
                // failure, or during the placeholder stage, the row keeps its cleared image.
                Picasso.with(parent.getContext())
                        .load(item.getImageUri())
                        .into(holder.imageTarget);
            }

            return convertView;
        }

        /**
         * getType's ordinal is used directly as the adapter's view type, so the enum order fixes
         * the view-type numbers: HEADER is 0 and HISTORY is 1.
         */
        private interface ActivityHistoryEntry extends Parcelable {
            enum Type {HEADER, HISTORY}

            long getId();

            Type getType();
        }

        /**
         * A date header or the trailing pad header, identified by a non-positive id.
         */
        static final class ActivityHistoryHeader implements ActivityHistoryEntry, Parcelable {
            private final long id;
            private final String title;

            public ActivityHistoryHeader(String title, long id) {
                // Only positive ids are rejected, so 0 is accepted. This keeps header ids apart
                // from item ids, which start at 1.
                if (0 < id) {
                    throw new IllegalArgumentException("id of header must be negative value.");
                }
                this.title = title;
                this.id = id;
            }

            /**
             * Reads the fields in the same order writeToParcel writes them: id, then title.
             */
            private ActivityHistoryHeader(Parcel in) {
                id = in.readLong();
                title = in.readString();
            }

            public String getTitle() {
                return title;
            }

            @Override
            public long getId() {
                return id;
            }

            @Override
            public ActivityHistoryEntry.Type getType() {
                return ActivityHistoryEntry.Type.HEADER;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null) {
                    return false;
                }
                if (ActivityHistoryHeader.class != o.getClass()) {
                    return false;
                }
                ActivityHistoryHeader other = (ActivityHistoryHeader) o;
                // Equality looks only at id, so all date headers, which share -1, are equal to
                // each other whatever their titles.
                return id == other.id;
            }

            @Override
            public int hashCode() {
                // Folds the high 32 bits into the low 32. For example, id -1 gives
                // 0xFFFFFFFF00000000, which casts to 0.
                return (int) (id ^ (id >>> 32));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(title);
            }

            public static final Creator<ActivityHistoryHeader> CREATOR = new Creator<ActivityHistoryHeader>() {
                @Override
                public ActivityHistoryHeader createFromParcel(Parcel in) {
                    return new ActivityHistoryHeader(in);
                }

                @Override
                public ActivityHistoryHeader[] newArray(int size) {
                    return new ActivityHistoryHeader[size];
                }
            };
        }

        /**
         * One history row: its display text and resource ids are already resolved, and the source
         * ids and types are stored alongside them.
         */
        static final class ActivityHistoryItem implements ActivityHistoryEntry, Parcelable {
            private final long id;
            private final long userId;
            private final long historyId;
            private final String name;
            private final Uri imageUri;
            private final String time;
            private final HistoryType type;
            private final boolean locked;
            private final ActivityType activityType;
            private final int actionRes;
            private final int badgeRes;
            private final int badgeColor;

            public ActivityHistoryItem(long id,
                                       long userId,
                                       long historyId,
                                       String name,
                                       Uri imageUri,
                                       String time,
                                       HistoryType type,
                                       boolean locked,
                                       ActivityType activityType,
                                       int actionRes,
                                       int badgeRes,
                                       int badgeColor) {
                this.id = id;
                this.userId = userId;
                this.historyId = historyId;
                this.name = name;
                this.imageUri = imageUri;
                this.time = time;
                this.type = type;
                this.locked = locked;
                this.activityType = activityType;
                this.actionRes = actionRes;
                this.badgeRes = badgeRes;
                this.badgeColor = badgeColor;
            }

            @Override
            public long getId() {
                return id;
            }

            @Override
            public ActivityHistoryEntry.Type getType() {
                return ActivityHistoryEntry.Type.HISTORY;
            }

            public String getName() {
                return name;
            }

            public Uri getImageUri() {
                return imageUri;
            }

            public String getTime() {
                return time;
            }

            public int getActionRes() {
                return actionRes;
            }

            public int getBadgeRes() {
                return badgeRes;
            }

            public int getBadgeColor() {
                return badgeColor;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || ActivityHistoryItem.class != o.getClass()) {
                    return false;
                }
                ActivityHistoryItem other = (ActivityHistoryItem) o;
                return id == other.id;
            }

            @Override
            public int hashCode() {
                return (int) (id ^ (id >>> 32));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeLong(userId);
                dest.writeLong(historyId);
                dest.writeString(name);
                dest.writeParcelable(imageUri, 0);
                dest.writeString(time);
                // Enums are written as ordinals, with -1 for null. For example, a type at ordinal
                // 2 is written as 2 and read back as HistoryType.values()[2], so both sides must
                // see the same enum order.
                dest.writeInt(type == null ? -1 : type.ordinal());
                dest.writeByte((byte) (locked ? 1 : 0));
                dest.writeInt(activityType != null ? activityType.ordinal() : -1);
                dest.writeInt(actionRes);
                dest.writeInt(badgeRes);
                dest.writeInt(badgeColor);
            }

            /**
             * Must read in exactly the order writeToParcel writes; a mismatch shifts every later
             * field.
             */
            private ActivityHistoryItem(Parcel in) {
                id = in.readLong();
                userId = in.readLong();
                historyId = in.readLong();
                name = in.readString();
                imageUri = in.readParcelable(Uri.class.getClassLoader());
                time = in.readString();
                int tmpType = in.readInt();
                // -1 restores null; any other value indexes values() directly.
                type = tmpType == -1 ? null : HistoryType.values()[tmpType];
                locked = in.readByte() != 0;
                int tmpActivityType = in.readInt();
                activityType = tmpActivityType == -1 ? null : ActivityType.values()[tmpActivityType];
                actionRes = in.readInt();
                badgeRes = in.readInt();
                badgeColor = in.readInt();
            }

            public static final Creator<ActivityHistoryItem> CREATOR = new Creator<ActivityHistoryItem>() {
                @Override
                public ActivityHistoryItem createFromParcel(Parcel in) {
                    return new ActivityHistoryItem(in);
                }

                @Override
                public ActivityHistoryItem[] newArray(int size) {
                    return new ActivityHistoryItem[size];
                }
            };
        }
    }

    /**
     * Implemented by the host activity. The fragment treats a null result from getHistories as not
     * loaded yet. loadHistories takes the number of histories already held as its offset, or 0 for
     * a fresh load.
     */
    public interface ActivityHistoriesCallbacks {
        EventBus getEventBus();
        ArrayList<History> getHistories();
        void loadHistories(int offset);
    }
}
