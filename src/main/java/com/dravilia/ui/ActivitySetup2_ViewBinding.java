/*
 * ButterKnife binding for ActivitySetup2. The constructor looks up every bound view in the layout,
 * stores it on the activity and attaches debounced click listeners that forward to the activity's
 * handler methods; unbind undoes both. Single views go into fields, while eight-element arrays
 * collect per-row views (title, content, dot, head line, foot line, button, arrow) in row order 01
 * to 08. The private View fields keep each clickable view so unbind can detach its listener. The
 * constructor must run on the UI thread before any handler can fire, and unbind may run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class ActivitySetup2_ViewBinding extends BaseActionBarActivity_ViewBinding {
  /**
   * Activity being bound; null once unbind has run, which is how a repeated unbind is detected.
   */
  private ActivitySetup2 target;

  /**
   * Views that carry click listeners, kept only so unbind can remove those listeners. Several of
   * them are the same views later stored in the activity's arrays.
   */
  private View roomImageClick;
  private View roomNameClick;
  private View rowTitle01;
  private View rowTitle02;
  private View rowTitle03;
  private View rowTitle04;
  private View rowTitle05;
  private View rowTitle06;
  private View rowTitle07;
  private View rowTitle08;
  private View button011View;
  private View button012View;
  private View button022View;
  private View button02View;
  private View button032View;
  private View button03View;
  private View button04View;
  private View button05View;
  private View button06View;
  private View button071View;
  private View button072View;
  private View button08View;

  /**
   * Each required lookup throws IllegalStateException, quoting its description string, if the id
   * is missing from source or the view has the wrong type. A layout change that drops one of these
   * ids therefore fails here rather than later.
   */
  @UiThread
  public ActivitySetup2_ViewBinding(final ActivitySetup2 target, View source) {
    // The base binding fills the fields inherited from BaseActionBarActivity first.
    super(target, source);

    this.target = target;

    // Scratch variable, reused for each view that needs a listener, with or without a field.
    View view;
    // scroll and coverImageView are bound for the activity's own use and get no listener.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.setup_img_cover, "field 'coverImageView'", ImageView.class);
    // Looked up untyped first so the same view can take the click listener, then cast into the
    // ImageView field; castView throws if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.room_image, "field 'roomImageView' and method 'chooseRoomImage'");
    target.roomImageView = Utils.castView(view, R.id.room_image, "field 'roomImageView'", ImageView.class);
    roomImageClick = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // handles its next posted message. A quick double tap therefore runs chooseRoomImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseRoomImage();
      }
    });
    // The two row 08 description texts are plain fields with no listeners.
    target.desc08View = Utils.findRequiredViewAsType(source, R.id.desc_text_08, "field 'desc08View'", TextView.class);
    target.desc08subView = Utils.findRequiredViewAsType(source, R.id.desc_text_08_sub, "field 'desc08subView'", TextView.class);
    // Bound as a plain View with no cast, so a view of any type with this id is accepted.
    target.roomImageTextView = Utils.findRequiredView(source, R.id.room_image_text_view, "field 'roomImageTextView'");
    view = Utils.findRequiredView(source, R.id.room_name, "field 'roomNameView' and method 'editRoomName'");
    target.roomNameView = Utils.castView(view, R.id.room_name, "field 'roomNameView'", TextView.class);
    roomNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editRoomName();
      }
    });
    // Each of the eight row titles gets its own listener, but all of them call clickTitle with the
    // tapped view, so one handler must tell the rows apart by the view it receives. Every other
    // handler here takes no argument.
    view = Utils.findRequiredView(source, R.id.row_title_01, "method 'clickTitle'");
    rowTitle01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_02, "method 'clickTitle'");
    rowTitle02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_03, "method 'clickTitle'");
    rowTitle03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_04, "method 'clickTitle'");
    rowTitle04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_05, "method 'clickTitle'");
    rowTitle05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_06, "method 'clickTitle'");
    rowTitle06 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_07, "method 'clickTitle'");
    rowTitle07 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_title_08, "method 'clickTitle'");
    rowTitle08 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTitle(v);
      }
    });
    // Row 01 has two buttons. button_01_1 calls onClickbutton01_1 and is also element 0 of the
    // button1 array, while button_01_2 calls onClickButton01 and is in no array.
    view = Utils.findRequiredView(source, R.id.button_01_1, "method 'onClickbutton01_1'");
    button011View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickbutton01_1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_01_2, "method 'onClickButton01'");
    button012View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton01();
      }
    });
    // Rows 02 and 03 pair a skip button (button_02_2, button_03_2) with a second button. Only
    // button_02 and button_03 go into button1.
    view = Utils.findRequiredView(source, R.id.button_02_2, "method 'onClickButton02Skip'");
    button022View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton02Skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_02, "method 'onClickButton02'");
    button02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton02();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_03_2, "method 'onClickButton03Skip'");
    button032View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton03Skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_03, "method 'onClickButton03'");
    button03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton03();
      }
    });
    // Rows 04 to 06 have one button each, and that button doubles as the row's button1 entry.
    view = Utils.findRequiredView(source, R.id.button_04, "method 'onClickButton04'");
    button04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton04();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_05, "method 'onClickbutton05'");
    button05View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickbutton05();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_06, "method 'onClickbutton06'");
    button06View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickbutton06();
      }
    });
    // Row 07 again has two buttons: button_07_1 becomes button1[6] and button_07_2 stays out of
    // the array.
    view = Utils.findRequiredView(source, R.id.button_07_1, "method 'onClickbutton07_1'");
    button071View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickbutton07_1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_07_2, "method 'onClickbutton07_2'");
    button072View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickbutton07_2();
      }
    });
    // The last row's button calls completeToRegister and becomes button1[7].
    view = Utils.findRequiredView(source, R.id.button_08, "method 'completeToRegister'");
    button08View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.completeToRegister();
      }
    });
    // findRequiredView throws rather than returning null, so arrayFilteringNull drops nothing here
    // and each array keeps all eight entries. Index i holds row i + 1; for example, titleView[2]
    // is row_title_03. The row titles are looked up a second time, so the same views that carry
    // clickTitle listeners land in this array.
    target.titleView = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.row_title_01, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_02, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_03, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_04, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_05, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_06, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_07, "field 'titleView'"), 
        Utils.findRequiredView(source, R.id.row_title_08, "field 'titleView'"));
    // contentView uses the same row order as titleView, so one index selects a title and its
    // matching content.
    target.contentView = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.row_content_01, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_02, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_03, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_04, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_05, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_06, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_07, "field 'contentView'"), 
        Utils.findRequiredView(source, R.id.row_content_08, "field 'contentView'"));
    // Dots are typed as ImageView and keep the 01 to 08 order; a view of another type under a dot
    // id makes the lookup throw.
    target.imageViewDot = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.dot_01, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_02, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_03, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_04, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_05, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_06, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_07, "field 'imageViewDot'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_08, "field 'imageViewDot'", ImageView.class));
    // Head and foot line arrays hold plain Views in the same row order, so any view type with
    // these ids is accepted.
    target.viewLineHead = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.line_head_01, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_02, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_03, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_04, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_05, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_06, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_07, "field 'viewLineHead'"), 
        Utils.findRequiredView(source, R.id.line_head_08, "field 'viewLineHead'"));
    target.viewLineFoot = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.line_foot_01, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_02, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_03, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_04, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_05, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_06, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_07, "field 'viewLineFoot'"), 
        Utils.findRequiredView(source, R.id.line_foot_08, "field 'viewLineFoot'"));
    // button1 takes one button per row, the one without the _2 suffix. So button1[0] is
    // button_01_1, button1[1] is button_02 and button1[6] is button_07_1. Every entry must be a
    // Button, otherwise the lookup throws.
    target.button1 = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.button_01_1, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_02, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_03, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_04, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_05, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_06, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_07_1, "field 'button1'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.button_08, "field 'button1'", Button.class));
    target.imageViewArrow = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.arrow_01, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_02, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_03, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_04, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_05, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_06, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_07, "field 'imageViewArrow'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.arrow_08, "field 'imageViewArrow'", ImageView.class));
  }

  /**
   * Clears the activity's view fields and arrays, removes every listener set in the constructor,
   * then lets the superclass clear the inherited fields.
   */
  @Override
  public void unbind() {
    ActivitySetup2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so any later call hits the check above.
    this.target = null;

    target.scroll = null;
    target.coverImageView = null;
    target.roomImageView = null;
    target.desc08View = null;
    target.desc08subView = null;
    target.roomImageTextView = null;
    target.roomNameView = null;
    // The arrays are dropped as whole references; their elements are not nulled one by one.
    target.titleView = null;
    target.contentView = null;
    target.imageViewDot = null;
    target.viewLineHead = null;
    target.viewLineFoot = null;
    target.button1 = null;
    target.imageViewArrow = null;

    // Each listener captures target, so it is set to null before the reference is dropped;
    // otherwise a click could still reach the activity after unbind.
    roomImageClick.setOnClickListener(null);
    roomImageClick = null;
    roomNameClick.setOnClickListener(null);
    roomNameClick = null;
    rowTitle01.setOnClickListener(null);
    rowTitle01 = null;
    rowTitle02.setOnClickListener(null);
    rowTitle02 = null;
    rowTitle03.setOnClickListener(null);
    rowTitle03 = null;
    rowTitle04.setOnClickListener(null);
    rowTitle04 = null;
    rowTitle05.setOnClickListener(null);
    rowTitle05 = null;
    rowTitle06.setOnClickListener(null);
    rowTitle06 = null;
    rowTitle07.setOnClickListener(null);
    rowTitle07 = null;
    rowTitle08.setOnClickListener(null);
    rowTitle08 = null;
    button011View.setOnClickListener(null);
    button011View = null;
    button012View.setOnClickListener(null);
    button012View = null;
    button022View.setOnClickListener(null);
    button022View = null;
    button02View.setOnClickListener(null);
    button02View = null;
    button032View.setOnClickListener(null);
    button032View = null;
    button03View.setOnClickListener(null);
    button03View = null;
    button04View.setOnClickListener(null);
    button04View = null;
    button05View.setOnClickListener(null);
    button05View = null;
    button06View.setOnClickListener(null);
    button06View = null;
    button071View.setOnClickListener(null);
    button071View = null;
    button072View.setOnClickListener(null);
    button072View = null;
    button08View.setOnClickListener(null);
    button08View = null;

    // The superclass runs last, after this class has released everything it bound.
    super.unbind();
  }
}
