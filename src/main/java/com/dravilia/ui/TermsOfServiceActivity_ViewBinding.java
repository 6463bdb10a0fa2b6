/*
 * Binds TermsOfServiceActivity's webView field to the required R.id.web_view view after the
 * BaseActionBarActivity bindings, and nulls it in unbind before the superclass unbinds. A missing
 * or mistyped view fails at construction, and a second unbind throws.
 */
package com.dravilia.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dravilia.R;

// Generated code from Butter Knife. Do not modify!
public class TermsOfServiceActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
	private TermsOfServiceActivity target;

	@UiThread
	public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target, View source) {
		super(target, source);

		this.target = target;

		target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
	}

	@Override
	public void unbind() {
		TermsOfServiceActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.target = null;

		target.webView = null;

		super.unbind();
	}
}
