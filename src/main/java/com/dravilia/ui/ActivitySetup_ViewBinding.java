/*
 * Connects ActivitySetup's fields and click handlers to views in the inflated source view. The
 * constructor runs the base binding, fills eight fields, and attaches debouncing click listeners
 * to thirteen views. Each clickable view is kept in a private field so unbind can detach its
 * listener. The room image and room name views are both a field and a click target. unbind nulls
 * the fields, removes each listener, drops the kept views, and then calls the base unbind; a
 * second call throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class ActivitySetup_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private ActivitySetup target;

  /**
   * These fields hold the clickable views for unbind. The row titles and buttons have no field on
   * the target, so without these fields their listeners could not be reached later.
   */
  private View viewRoomImage;

  private View viewRoomName;

  private View viewRowTitle01;

  private View viewRowTitle02;

  private View viewRowTitle03;

  private View viewRowTitle04;

  private View viewRowTitle05;

  private View viewButton01;

  private View viewButton02;

  private View viewButton03;

  private View viewButton041;

  private View viewButton042;

  private View viewButton05;

  @UiThread
  public ActivitySetup_ViewBinding(final ActivitySetup target, View source) {
    super(target, source);

    this.target = target;

    // A scratch variable, reused for each view that needs a listener.
    View view;
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.setup_img_cover, "field 'coverImageView'", ImageView.class);
    target.desc03ImageView = Utils.findRequiredViewAsType(source, R.id.desc_image_03, "field 'desc03ImageView'", ImageView.class);
    // The view is found once and then cast, so the same View object can be stored in a field, kept
    // for unbind and given a listener. The description names both the field and the method, so an
    // error for a missing view mentions both.
    view = Utils.findRequiredView(source, R.id.room_image, "field 'roomImageView' and method 'chooseRoomImage'");
    target.roomImageView = Utils.castView(view, R.id.room_image, "field 'roomImageView'", ImageView.class);
    viewRoomImage = view;
    // The debouncing listener drops rapid repeated clicks, so chooseRoomImage is not started twice
    // by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.chooseRoomImage();
      }
    });
    target.desc05View = Utils.findRequiredViewAsType(source, R.id.desc_text_05, "field 'desc05View'", TextView.class);
    target.desc05subView = Utils.findRequiredViewAsType(source, R.id.desc_text_05_sub, "field 'desc05subView'", TextView.class);
    // Found without a type check, so roomImageTextView is a plain View.
    target.roomImageTextView = Utils.findRequiredView(source, R.id.room_image_text_view, "field 'roomImageTextView'");
    view = Utils.findRequiredView(source, R.id.room_name, "field 'roomNameView' and method 'editRoomName'");
    target.roomNameView = Utils.castView(view, R.id.room_name, "field 'roomNameView'", TextView.class);
    viewRoomName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editRoomName();
      }
    });
    // All five row titles call the same clickTitle and pass the clicked view, so the handler tells
    // the rows apart by the view it is given.
    view = Utils.findRequiredView(source, R.id.row_title_01, "method 'clickTitle'");
    viewRowTitle01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTitle(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_02, "method 'clickTitle'");
    viewRowTitle02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTitle(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_03, "method 'clickTitle'");
    viewRowTitle03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTitle(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_04, "method 'clickTitle'");
    viewRowTitle04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTitle(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_05, "method 'clickTitle'");
    viewRowTitle05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTitle(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_01, "method 'onClickButton01'");
    viewButton01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButton01();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_02, "method 'onClickButton02'");
    viewButton02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButton02();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_03, "method 'onClickbutton03'");
    viewButton03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbutton03();
      }
    });
    // Two separate buttons, button_04_1 and button_04_2, each get their own handler on the target.
    view = Utils.findRequiredView(source, R.id.button_04_1, "method 'onClickbutton04_1'");
    viewButton041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbutton04_1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_04_2, "method 'onClickbutton04_2'");
    viewButton042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbutton04_2();
      }
    });
    // button_05 is wired to completeToRegister rather than to a numbered click handler.
    view = Utils.findRequiredView(source, R.id.button_05, "method 'completeToRegister'");
    viewButton05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.completeToRegister();
      }
    });
  }

  @Override
  public void unbind() {
    ActivitySetup target = this.target;
    // Nulling target first makes a repeated unbind throw instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scroll = null;
    target.coverImageView = null;
    target.desc03ImageView = null;
    target.roomImageView = null;
    target.desc05View = null;
    target.desc05subView = null;
    target.roomImageTextView = null;
    target.roomNameView = null;

    // The listeners captured the final target, so they would still call into the activity unless
    // removed here.
    viewRoomImage.setOnClickListener(null);
    viewRoomImage = null;
    viewRoomName.setOnClickListener(null);
    viewRoomName = null;
    viewRowTitle01.setOnClickListener(null);
    viewRowTitle01 = null;
    viewRowTitle02.setOnClickListener(null);
    viewRowTitle02 = null;
    viewRowTitle03.setOnClickListener(null);
    viewRowTitle03 = null;
    viewRowTitle04.setOnClickListener(null);
    viewRowTitle04 = null;
    viewRowTitle05.setOnClickListener(null);
    viewRowTitle05 = null;
    viewButton01.setOnClickListener(null);
    viewButton01 = null;
    viewButton02.setOnClickListener(null);
    viewButton02 = null;
    viewButton03.setOnClickListener(null);
    viewButton03 = null;
    viewButton041.setOnClickListener(null);
    viewButton041 = null;
    viewButton042.setOnClickListener(null);
    viewButton042 = null;
    viewButton05.setOnClickListener(null);
    viewButton05 = null;

    // The base unbind runs last, after this class has released everything it bound.
    super.unbind();
  }
}
