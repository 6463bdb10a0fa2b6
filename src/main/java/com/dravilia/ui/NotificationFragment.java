/*
 * Lists the host activity's notifications with pull-to-refresh, and marks rows as read once they
 * have been on screen. The host must implement NotificationCallbacks, which supplies the list, the
 * EventBus, and the refresh and mark-read actions. From onResume to onPause the fragment is
 * registered on that bus: reload start and finish events drive the spinner and rebuild the
 * adapter, a changed event requests a reload, and a read event flips one notification in place.
 * When scrolling comes to rest, or after a load with shouldScrollAfterLoad true, markVisibleAsRead
 * schedules delayed mark-read callbacks.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.annotation.Keep;
import com.dravilia.data.model.Notification;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationFragment extends ListFragment {
	/**
	 * Set from the host activity in onAttach; the cast throws ClassCastException if the activity
	 * does not implement NotificationCallbacks.
	 */
	private NotificationCallbacks callbacks;
	@BindView(R.id.refresh) SwipeRefreshLayout refreshView;
	/**
	 * Created with the looper of the thread that constructs the fragment, so every delayed
	 * runnable below runs on that thread.
	 */
	private Handler handler = new Handler();
    /**
     * Epoch milliseconds of the last time-gated refresh. It starts at 0, so the first
     * non-immediate check always passes.
     */
    private long lastRefreshTime;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Passing true skips the 30-minute gate, so a reload is requested each time the activity
		// is created.
		refreshIfStale(true);
		attachScrollListener();
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		callbacks = (NotificationCallbacks) activity;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InjectionUtils.injectFragment(this);
	}

	private Unbinder unbinder;

	@Override public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notifications, container, false);
		unbinder = ButterKnife.bind(this, v);
		refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (callbacks != null) {
					callbacks.onRefreshRequested();
				}
			}
		});
		return v;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// This nulls refreshView. The bus events that use it are only delivered between onResume
		// and onPause, while the view exists.
		unbinder.unbind();
	}

	@Keep public void onEvent(DraviliaActivity.NotificationsChangedEvent e) {
		if (isResumed() && callbacks != null) {
            callbacks.onRefreshRequested();
		}
	}

	@Override public void onPause() {
		super.onPause();
		callbacks.getEventBus().unregister(this);
	}

	/**
	 * Builds a new adapter over the list the callbacks return. The adapter holds that list itself
	 * rather than a copy, so later in-place changes to it show on the next redraw.
	 */
	public void refreshAdapter() {
		if (callbacks == null) {
			return;
		}

        final List<Notification> notifications = callbacks.getNotifications();
		setListAdapter(new NotificationsAdapter(getActivity(), notifications));
		if (callbacks != null && callbacks.shouldScrollAfterLoad()) {
			final ListView listView = getListView();
			// Visible positions are read 500 ms later, after the list has had time to lay out rows
			// from the new adapter.
			handler.postDelayed(new Runnable() {
				public void run() {
					markVisibleAsRead(listView);
				}
			}, 500);
		}
	}

    @Override public void onResume() {
		super.onResume();
		callbacks.getEventBus().register(this);
		refreshAdapter();
	}

	@Override public void onListItemClick(ListView l, View v, int position, long id) {
		NotificationsAdapter listAdapter = (NotificationsAdapter) l.getAdapter();
		Notification notification = (Notification) listAdapter.getItem(position);
		String url = notification.getInfoUrl();
		// Only an info_important notification whose URL is absolute http or https opens a viewer;
		// any other click does nothing.
		if ("info_important".equals(notification.getKind())
				&& url != null
				&& (url.startsWith("http://") || url.startsWith("https://"))) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	@Keep public void onEvent(DraviliaActivity.NotificationsReloadStartedEvent e) {
		if (!refreshView.isRefreshing()) {
			refreshView.setRefreshing(true);
		}
	}

	@Keep public void onEvent(DraviliaActivity.NotificationsReloadFinishedEvent e) {
		if (refreshView.isRefreshing()) {
			refreshView.setRefreshing(false);
		}
		refreshAdapter();
	}

	private void attachScrollListener() {
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Marking only when scrolling stops keeps rows that merely fly past during a fling
				// from being reported.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					markVisibleAsRead(view);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
	}

	/**
	 * Walks the visible adapter positions and skips read notifications. For each unread one, it
	 * finds the on-screen child whose holder carries that notification's id and schedules the
	 * mark-read callback for it.
	 */
	private void markVisibleAsRead(AbsListView view) {
		if (view == null) {
			return;
		}

		final int firstVisibleItem = view.getFirstVisiblePosition();
		final int lastVisibleItem = view.getLastVisiblePosition();
		NotificationFragment.NotificationsAdapter listAdapter = (NotificationFragment.NotificationsAdapter) view.getAdapter();
		for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
			// The last visible row is skipped unless it is the final item. With positions 3 to 7
			// visible and 20 items, rows 3 to 6 are checked; with 8 items, row 7 is the last item
			// and is checked too.
			if (i == lastVisibleItem && i < listAdapter.getCount() - 1) {
				break;
			}
			final Notification notification = (Notification) listAdapter.getItem(i);
			if (notification.isRead()) {
				continue;
			}

			// Children are matched by the id that getView stored in each row's tag, because child
			// index and adapter position differ.
			for (int j = 0; j < view.getChildCount(); ++j) {
				final View child = view.getChildAt(j);
				if (child == null) {
					continue;
				}
				final NotificationFragment.NotificationsAdapter.ViewHolder holder
						= (NotificationFragment.NotificationsAdapter.ViewHolder) child.getTag();
				if (holder.notificationId == notification.getId()) {
					final long id = notification.getId();
					handler.postDelayed(new Runnable() {
						public void run() {
							// The holder is re-read after 500 ms. If the row was recycled to show
							// another notification in the meantime, the ids differ and nothing is
							// reported.
							if (id == holder.notificationId && callbacks != null) {
								callbacks.markNotificationRead(holder.notificationId);
							}
						}
					}, 500);
					break;
				}
			}
		}
	}

    @Keep public void onEvent(DraviliaActivity.NotificationsReadEvent event) {
        if (isResumed()) {
            // Changes the adapter's notification in place and redraws, so the row takes the read
            // background.
            NotificationFragment.NotificationsAdapter adapter = (NotificationFragment.NotificationsAdapter) getListAdapter();
            adapter.markAsRead(event.getId());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With immediate false, a reload is requested at most once per 30 minutes: 30 * 60 * 1000 =
     * 1,800,000 ms must pass since lastRefreshTime.
     */
    private void refreshIfStale(boolean immediate) {
        if (callbacks == null) {
            return;
        }

        if (!immediate) {
            Date date = new Date();
            if (date.getTime() - lastRefreshTime < 30 * 60 * 1000) {
                // skip if 30 minutes have not elapsed
                return;
            }
            lastRefreshTime = date.getTime();
        }
        callbacks.onRefreshRequested();
    }

	/**
	 * Implemented by the host activity. markNotificationRead receives the id held by a row's
	 * ViewHolder.
	 */
	public interface NotificationCallbacks {
		EventBus getEventBus();
        List<Notification> getNotifications();
		boolean shouldScrollAfterLoad();
        void markNotificationRead(long key);
		void onRefreshRequested();
	}

	/**
	 * Adapts the notification list to rows that show the message, the timestamp and a read or
	 * unread background.
	 */
	class NotificationsAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final List<Notification> notifications;
        private final DateFormat dateFormat;

		public NotificationsAdapter(Context context, List<Notification> notifications) {
			// circular crop transformation; created but never applied
			new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					final int size = Math.min(source.getWidth(), source.getHeight());

					int x = (source.getWidth() - size) / 2;
					int y = (source.getHeight() - size) / 2;

					Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
					if (result != source) {
						source.recycle();
					}

					Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());
					Canvas canvas = new Canvas(bitmap);
					Paint paint = new Paint();
					paint.setShader(new BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
					paint.setAntiAlias(true);
					float r = size / 2f;
					canvas.drawCircle(r, r, r, paint);
					result.recycle();
					return bitmap;
				}

				@Override
				public String key() {
	                return "crop_circular";
				}
			};
			inflater = LayoutInflater.from(context);
			Picasso.with(context);
			this.notifications = notifications;
            this.dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.MEDIUM);
		}

		public int getCount() {
			return this.notifications.size();
		}

		public Object getItem(int position) {
			return notifications.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; lookups here go through the position and the holder's
			// notificationId instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final NotificationsAdapter.ViewHolder holder;

			// A fresh row is inflated and bound once, and its holder is stored as the tag.
			// Recycled rows reuse that holder, so every field set below must be set on each call.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.list_item_notification, parent, false);
				holder = new NotificationsAdapter.ViewHolder();
				ButterKnife.bind(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (NotificationsAdapter.ViewHolder) convertView.getTag();
			}

			final Notification notification = (Notification) getItem(position);

			holder.message.setText(notification.getMessage());
			holder.timestamp.setText(dateFormat.format(notification.getCreatedAt()));
			// Stored so that markVisibleAsRead can match on-screen children to notifications.
			holder.notificationId = notification.getId();
			if (notification.isRead()) {
                convertView.setBackgroundColor(convertView.getResources().getColor(R.color.notification_background_read));
			} else {
                convertView.setBackgroundColor(convertView.getResources().getColor(R.color.notification_background_unread));
			}

			return convertView;
		}

        final class ViewHolder {
            @BindView(R.id.icon) public ImageView icon;
            @BindView(R.id.badge) public ImageView badge;
            @BindView(R.id.message) public TextView message;
            @BindView(R.id.timestamp) public TextView timestamp;
            public long notificationId;
        }

        public boolean hasStableIds() {
			return false;
		}

		/**
		 * Marks the first notification with the given id; an unknown id leaves the list unchanged.
		 * The caller must call notifyDataSetChanged to redraw.
		 */
		public void markAsRead(long id) {
			for (Notification notification : notifications) {
				if (notification.getId() == id) {
					notification.markAsRead();
					break;
				}
			}
		}
	}
}
