/*
 * Runs a six-step sign-up wizard in which each step is a fragment tagged "content" in one
 * container. Steps pass their input back through the save callbacks and call navigate to move on.
 * navigate finds the next class in fragmentClasses and, for the password, email, email-code and
 * photo steps, may first send the stored values through Robot, showing the next fragment only when
 * that call emits. The collected values and two flags are saved to and restored from the Bundle so
 * that a recreated activity keeps them.
 */
package com.dravilia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.util.DraviliaUtils;
import com.dravilia.util.ObservableUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SignUpActivity extends BaseActionBarActivity
		implements SignUpFragments.NameCallback, SignUpFragments.PasswordCallback,
		SignUpFragments.EmailCallback, SignUpFragments.EmailCodeCallback,
		SignUpFragments.PhotoCallback, SignUpFragments.ConfirmationCallback,
			SelectModelDialogFragment.SelectModelDialogFragmentDelegate {
	/**
	 * The order of this list is the order of the steps: navigate moves to the element after the
	 * current one, and isOnLastFragment compares against the last element, so reordering it
	 * changes the whole flow.
	 */
	private static final List<Class<? extends Fragment>> fragmentClasses =
			Arrays.asList(
					SignUpFragments.NameFragment.class,
					SignUpFragments.PasswordFragment.class,
					SignUpFragments.EmailFragment.class,
					SignUpFragments.EmailCodeFragment.class,
					SignUpFragments.PhotoFragment.class,
					SignUpFragments.ConfirmationFragment.class);

	/**
	 * Filled in by InjectionUtils.injectContext in onCreate, and null before that call.
	 */
	@Inject
	Robot robot;

	private String name;
	private String email;
	private String emailCode;
	private String password;
	private String passwordConfirm;
	private Uri photoUri;
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Becomes true once mail verification emits. It decides whether leaving the email step logs
	 * out, and whether the email is sent with putUsers or postChangeMail.
	 */
	boolean signUpCompletedOnServer;
	/**
	 * Saved in the Bundle, so the phone-number notice is shown once even across activity
	 * recreation.
	 */
	private boolean phoneNumberDialogShown;

	/**
	 * Requires a fragment tagged "content" to exist, as it does once onCreate has added the first
	 * step or restored the stack.
	 */
	private boolean isOnLastFragment() {
		return getSupportFragmentManager().findFragmentByTag("content").getClass() == fragmentClasses.get(fragmentClasses.size() - 1);
	}

	/**
	 * Confirmation is built with the collected name, email and photo as arguments; every other
	 * step is created through reflection.
	 */
	private Fragment createFragment(final Class<? extends Fragment> fragmentClass) {
		if (fragmentClass == SignUpFragments.ConfirmationFragment.class) {
			return SignUpFragments.ConfirmationFragment.newInstance(name, email, photoUri);
		}

		// Every other step fragment exposes a static no-argument newInstance()
		try {
			// invoke(null) works because newInstance is static; getMethod finds only public
			// methods, so a step without a public static newInstance() fails here with an
			// unchecked RuntimeException.
			return (Fragment)fragmentClass.getMethod("newInstance").invoke(null);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void guestDone() {
		finish();
	}

	@Override
	public void buyerDone() {
		// Any existing dialog tagged "select_model" is removed in the same transaction that shows
		// the new one, and the back stack entry lets back dismiss it.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag("select_model");
		if (fragment != null) {
			transaction.remove(fragment);
		}
		transaction.addToBackStack(null);
		SelectModelDialogFragment.newInstance().show(transaction, "select_model");
	}

	@Override
	public void onBackPressed() {
		// On the confirmation step, back closes the wizard instead of popping to the photo step.
		if (isOnLastFragment()) {
			this.finish();
			return;
		}

		// On the email step, back never pops the stack; it asks yes or no, with text that depends
		// on whether mail verification has succeeded.
		if (getSupportFragmentManager().findFragmentByTag("content").getClass() == SignUpFragments.EmailFragment.class) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			if (signUpCompletedOnServer) {
				builder.setTitle(R.string.signup_dialog_title_sign_up_done);
				builder.setMessage(R.string.signup_dialog_message_will_quit);
			} else {
				builder.setTitle(R.string.signup_dialog_title_sign_up_not_done);
				builder.setMessage(R.string.signup_dialog_message_will_abort);
			}

			builder.setPositiveButton(R.string.button_label_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Before verification, choosing yes logs the Robot session out; after
					// verification it just closes the activity.
					if (!signUpCompletedOnServer) {
						robot.logout();
					}
					SignUpActivity.this.finish();
				}
			});

			builder.setNegativeButton(R.string.button_label_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// do nothing
				}
			});

			builder.setCancelable(true);
			builder.create().show();
			return;
		}

		// All other steps pop the back stack to the previous step.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signup);

		ButterKnife.bind(this);
		InjectionUtils.injectContext(this);

		// Only a fresh start adds the first step, because after recreation the FragmentManager
		// restores its fragments and back stack itself; adding here again would stack a second
		// "content" fragment.
		if (savedInstanceState == null) {
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, createFragment(fragmentClasses.get(0)), "content");
			transaction.commit();
		} else {
			restoreState(savedInstanceState);
		}

		// Runs on every back-stack change, and shows the phone-number notice the first time the
		// email step becomes the content fragment; the flag then makes later changes return early.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (phoneNumberDialogShown) {
					return;
				}

				Fragment fragment = getSupportFragmentManager().findFragmentByTag("content");
				// A change can leave no content fragment, or any other step, and neither case
				// shows the notice.
				if (fragment == null || fragment.getClass() != SignUpFragments.EmailFragment.class) {
					return;
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
				builder.setTitle(R.string.signup_phone_number_dialog_title);
				builder.setMessage(R.string.signup_phone_number_dialog_message);

				builder.setPositiveButton(R.string.button_label_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				builder.setCancelable(true);
				builder.create().show();

				phoneNumberDialogShown = true;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreState.
		outState.putString("name", name);
		outState.putString("email", email);
		outState.putString("email_code", emailCode);
		outState.putString("password", password);
		outState.putString("password_confirm", passwordConfirm);
		outState.putParcelable("photo_uri", photoUri);
		outState.putBoolean("sign_up_completed_on_server", signUpCompletedOnServer);
		outState.putBoolean("phone_number_dialog", phoneNumberDialogShown);
	}

	@Override
	public Uri getPhotoUri() {
		return photoUri;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getPasswordConfirm() {
		return passwordConfirm;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getEmailCode() {
		return emailCode;
	}

	// Moves on from the given step, sending the step's data to the server where needed
	@Override
	public boolean navigate(Class<? extends SignUpFragments.SignUpBaseFragment> from) {
		// Scans for from and takes the class after it. For example, from = EmailFragment gives to
		// = EmailCodeFragment. Returns false when from is not in the list or is the last step.
		Iterator<Class<? extends Fragment>> iterator = fragmentClasses.iterator();
		while (iterator.hasNext()) {
			final Class<? extends Fragment> current = iterator.next();
			if (current != from) {
				continue;
			}
			if (!iterator.hasNext()) {
				return false;
			}
			final Class<? extends Fragment> to = iterator.next();

			// The password step creates the account from the name and passwords; the next step
			// appears only from onNext, so a failed call stays on this step and shows a toast.
			if (current == SignUpFragments.PasswordFragment.class) {
				final Subscription subscription =
						robot.postUsers(name, password, passwordConfirm)
								.compose(ObservableUtils.fullscreenForActivity(this))
								.subscribe(new MoveToNextSubscriber<DraviliaService.PostUsersResponse>(to) {
									@Override
									public void onNext(final DraviliaService.PostUsersResponse response) {
										super.onNext(response);
									}
								});
				subscriptions.add(subscription);
			} else if (current == SignUpFragments.EmailFragment.class) {
				// Before verification the email is set on the new account with putUsers; after it,
				// a changed address goes through postChangeMail.
				if (!signUpCompletedOnServer) {
					// clear() unsubscribes every earlier request, so one that is still running can
					// no longer move the wizard.
					subscriptions.clear();
					final Subscription subscription =
							robot.putUsers(email, null, null, null, null)
									.compose(ObservableUtils.fullscreenForActivity(this))
									.subscribe(new MoveToNextSubscriber<>(to));
					subscriptions.add(subscription);
				} else {
					subscriptions.clear();
					final Subscription subscription =
							robot.postChangeMail(email)
									.compose(ObservableUtils.fullscreenForActivity(this))
									.subscribe(new MoveToNextSubscriber<>(to));
					subscriptions.add(subscription);
				}
			} else if (current == SignUpFragments.EmailCodeFragment.class) {
				subscriptions.clear();
				final Subscription subscription =
						robot.postMailVerification(emailCode)
								.compose(ObservableUtils.fullscreenForActivity(this))
								.subscribe(new MoveToNextSubscriber<DraviliaService.PostMailVerificationResponse>(to) {
									@Override
									public void onNext(DraviliaService.PostMailVerificationResponse response) {
										super.onNext(response);
										// Set after the code step has been shown; from then on,
										// the email step treats the account as finished.
										signUpCompletedOnServer = true;
									}
								});
				subscriptions.add(subscription);
			} else if (current == SignUpFragments.PhotoFragment.class) {
				// With no photo chosen, nothing is uploaded and the wizard moves on at once.
				if (photoUri == null) {
					showFragment(createFragment(to));
				} else {
					subscriptions.clear();
					final Subscription subscription =
							robot.postProfileImage(photoUri)
									.compose(ObservableUtils.fullscreenForActivity(this))
									.subscribe(new MoveToNextSubscriber<>(to));
					subscriptions.add(subscription);
				}
			} else {
				// Only the name step reaches this branch, since confirmation is last and returned
				// false above.
				showFragment(createFragment(to));
			}
			// True means a move was started, not that it has finished; the server-backed steps
			// change fragments later, in onNext.
			return true;
		}
		return false;
	}

	/**
	 * Missing keys give null strings and false flags, which is the same state as a fresh start.
	 */
	private void restoreState(final Bundle savedInstanceState) {
		name = savedInstanceState.getString("name");
		email = savedInstanceState.getString("email");
		emailCode = savedInstanceState.getString("email_code");
		password = savedInstanceState.getString("password");
		passwordConfirm = savedInstanceState.getString("password_confirm");
		photoUri = savedInstanceState.getParcelable("photo_uri");
		signUpCompletedOnServer = savedInstanceState.getBoolean("sign_up_completed_on_server");
		phoneNumberDialogShown = savedInstanceState.getBoolean("phone_number_dialog");
	}

	@Override
	public void onModelSelected(DraviliaUtils.Model model) {
		// Any model other than DraviliaPro enables the standard option; the activity closes either
		// way.
		if (model == DraviliaUtils.Model.DraviliaPro) {
			robot.enableAddDraviliaPro();
		} else {
			robot.enableAddDravilia();
		}
		finish();
	}

	@Override
	public void saveName(String name) {
		this.name = name;
	}

	@Override
	public void savePasswords(String password, String passwordConfirm) {
		this.password = password;
		this.passwordConfirm = passwordConfirm;
	}

	@Override
	public void saveEmail(String email) {
		this.email = email;
	}

	@Override
	public void saveEmailCode(String emailCode) {
		this.emailCode = emailCode;
	}

	@Override
	public void savePhotoUri(Uri uri) {
		photoUri = uri;
	}

	/**
	 * Each step is added to the back stack, so back returns to the previous step unless
	 * onBackPressed handles it first.
	 */
	private void showFragment(final Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(null);
		transaction.replace(R.id.fragment_container, fragment, "content");
		transaction.commit();
	}

	/**
	 * Turns an emission of a Robot call into showing fragmentClass; an error only shows its
	 * message as a toast and leaves the current step on screen.
	 */
	class MoveToNextSubscriber<T> extends Subscriber<T> {
		private final Class<? extends Fragment> fragmentClass;

		public MoveToNextSubscriber(final Class<? extends Fragment> fragmentClass) {
			this.fragmentClass = fragmentClass;
		}

		@Override
		public void onError(final Throwable t) {
			Toast.makeText(SignUpActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNext(T data) {
			// The fragment is built when the call emits, so confirmation picks up the name, email
			// and photo stored by that time.
			final Fragment fragment = createFragment(fragmentClass);
			showFragment(fragment);
		}

		/**
		 * Nothing to do here, because the move already happens in onNext.
		 */
		@Override
		public void onCompleted() {
		}
	}
}
