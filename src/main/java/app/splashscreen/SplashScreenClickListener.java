/*
 * Handles the splash screen button clicks, dispatching on kind: 0 logs in, 1 and 3 start or
 * resume, 2 stops, and any other value skips. The login, stop and skip branches read the
 * controller's DownloadState and turn it into a number through caseOf. Each branch either moves
 * the download flow forward or sends an IllegalStateException naming the state to
 * activity.onError, wrapped through the Result factory. A state that caseOf does not list maps to
 * -1, and no branch accepts that value.
 */
package app.splashscreen;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talrerel.osmose.android.TalrerelApplication;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.stresslessconsumers.R;

import app.dialogs.DestructiveConfirmDialog;
import app.runtime.RuntimeFlags;
import preferences.AppPreferences;
import errors.Result;
import app.resources.ResourceStrings;
import helpers.ViewUtils;

/**
 * Click listener for the splash screen buttons; {@link #kind} selects the button handled.
 */
public final class SplashScreenClickListener implements View.OnClickListener {
	public final int kind;
	public final SplashScreenActivity activity;

	@Override
	public final void onClick(View view) {
		// Only the skip branch uses this flag. It becomes false only when a skip succeeds, and the
		// error is reported while it stays true.
		boolean illegalState = true;
		// Stays -1 when the state is null.
		int mappedState = -1;
		switch (this.kind) {
			case 0: {
				// Login button.
				SplashScreenActivity activity = this.activity;
				// Focus is cleared and the keyboard hidden before any state handling, so this
				// happens even when the click ends in an error.
				activity.getViewHolder().getLoginField().clearFocus();
				activity.getViewHolder().getPasswordField().clearFocus();
				ViewUtils.hideKeyboard(view);
				AppPreferences preferences = AppPreferences.INSTANCE;
				// FULL_DOWNLOAD is written before the state check, so it is stored on every login
				// click, whatever the outcome.
				preferences.putBoolean(activity, "FULL_DOWNLOAD", true);
				SplashScreenActivity.SplashScreenController controller = activity.controller;
				SplashScreenActivity.DownloadState state = controller.getState();
				if (state != null) {
					mappedState = caseOf(state);
				}
				// PAUSED (3) and STORED_CREDENTIALS (7) fall through to connectAndDownload.
				// WAITING_CREDENTIALS (5) and DEFAULT_CREDENTIALS (6) go through the terms check.
				// Every other value reports an error.
				if (mappedState != 3) {
					if (mappedState == 5 || mappedState == 6) {
						// When the activity is not started, the click returns without doing
						// anything.
						if (activity.isStarted()) {
							FragmentActivity fragmentActivity = activity;
							FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
							// Only a false result enables crash reporting and prepares
							// credentials. A true result ends the click here, with the terms
							// dialog listener handed to the call.
							if (!RuntimeFlags.showDialogIfNeeded(fragmentActivity, supportFragmentManager, controller.getTermsDialogListener(), true)) {
								Context applicationContext = activity.getApplicationContext();
								// The crash reporting flag is stored before initCrashReporting
								// runs with the application context.
								preferences.putBoolean(applicationContext, "CRASH_REPORTING_STATE", true);
								TalrerelApplication.Companion application = TalrerelApplication.Companion;
								Context appContext = activity.getApplicationContext();
								application.initCrashReporting(appContext);
								controller.prepareCredentials(true);
								return;
							}
						}
						return;
					}
					if (mappedState != 7) {
						SplashScreenActivity controllerActivity = activity;
						Result.ResultWrapperCompanion factory = Result.ResultFactory;
						SplashScreenActivity.DownloadState currentState = controller.getState();
						String message = "Login button clicked in state : " + currentState.name();
						controllerActivity.onError(factory.fromThrowable(new IllegalStateException(message)).error);
						return;
					}
				}
				controller.connectAndDownload(true);
				return;
			}
			case 1: {
				SplashScreenActivity activity = this.activity;
				// Same action as kind 3.
				activity.controller.onStartResumeClicked();
				return;
			}
			case 2: {
				// Stop button.
				SplashScreenActivity activity = this.activity;
				SplashScreenActivity.SplashScreenController controller = activity.controller;
				// Any error message shown is cleared before the state is checked.
				controller.setErrorMessage(null, false);
				SplashScreenActivity.DownloadState state = controller.getState();
				if (state != null) {
					mappedState = caseOf(state);
				}
				// DOWNLOADING (2) and PAUSED (3) open the stop confirmation. IDLE (4) does
				// nothing. Any other value is reported as an error.
				if (mappedState != 2 && mappedState != 3) {
					if (mappedState != 4) {
						SplashScreenActivity controllerActivity = activity;
						Result.ResultWrapperCompanion factory = Result.ResultFactory;
						SplashScreenActivity.DownloadState currentState = controller.getState();
						String message = "On stop clicked from illegal state : " + currentState.name();
						controllerActivity.onError(factory.fromThrowable(new IllegalStateException(message)).error);
					}
				} else {
					FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
					SplashScreenActivity.DialogTag tag = SplashScreenActivity.DialogTag.DOWNLOAD_STOP_DIALOG;
					// Looking the dialog up by its tag first means repeated clicks reuse an
					// attached dialog instead of showing another copy.
					DestructiveConfirmDialog dialog = (DestructiveConfirmDialog) supportFragmentManager.findFragmentByTag(tag.name());
					if (dialog == null) {
						dialog = DestructiveConfirmDialog.Factory.newInstance(true,
								ResourceStrings.getString(activity, R.string.stop),
								ResourceStrings.getString(activity, R.string.sentence_lost_data),
								ResourceStrings.getString(activity, R.string.yes), null);
						dialog.show(activity.getSupportFragmentManager(), tag.name());
					}
					// The positive listener is set on every click, whether the dialog was just
					// created or found by its tag.
					dialog.setPositiveListener(controller.getStopDialogListener());
				}
				return;
			}
			case 3: {
				SplashScreenActivity activity = this.activity;
				activity.controller.onStartResumeClicked();
				return;
			}
			default: {
				// Skip button.
				SplashScreenActivity activity = this.activity;
				SplashScreenActivity.SplashScreenController controller = activity.controller;
				controller.setErrorMessage(null, false);
				SplashScreenActivity.DownloadState state = controller.getState();
				if (state != null) {
					mappedState = caseOf(state);
				}
				// Skip succeeds from WAITING_FOR_CONFIRMATION (8) in any mode, and from
				// DOWNLOADING (2) or PAUSED (3) only in OFFLINE_MODE. Any other combination leaves
				// illegalState true.
				if (mappedState != 2) {
					if (mappedState != 3) {
						if (mappedState == 8) {
							controller.finishDownload();
							illegalState = false;
						}
					} else if (controller.getDownloadMode() == SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE) {
						controller.setState(SplashScreenActivity.DownloadState.IDLE);
						controller.finishDownload();
						illegalState = false;
					}
				} else if (controller.getDownloadMode() == SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE) {
					// The download is paused first, then the state is set to IDLE, and only then
					// is finishDownload called.
					controller.pauseDownload();
					controller.setState(SplashScreenActivity.DownloadState.IDLE);
					controller.finishDownload();
					illegalState = false;
				}
				if (illegalState) {
					SplashScreenActivity controllerActivity = activity;
					Result.ResultWrapperCompanion factory = Result.ResultFactory;
					SplashScreenActivity.DownloadState currentState = controller.getState();
					String message = "Skip button clicked in state : " + currentState.name();
					controllerActivity.onError(factory.fromThrowable(new IllegalStateException(message)).error);
				}
				return;
			}
		}
	}

	/** The case number of each state in the checks above. */
	private static int caseOf(SplashScreenActivity.DownloadState state) {
		// These numbers are compared only inside onClick. Changing one means updating every branch
		// that checks it; for example, PAUSED must stay 3 for the login, stop and skip branches.
		switch (state) {
			case DOWNLOADING: return 2;
			case PAUSED: return 3;
			case IDLE: return 4;
			case WAITING_CREDENTIALS: return 5;
			case DEFAULT_CREDENTIALS: return 6;
			case STORED_CREDENTIALS: return 7;
			case WAITING_FOR_CONFIRMATION: return 8;
			default: return -1;
		}
	}

	/**
	 * The kind is fixed at construction, so one instance always handles the same button.
	 */
	public SplashScreenClickListener(final SplashScreenActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}
}
