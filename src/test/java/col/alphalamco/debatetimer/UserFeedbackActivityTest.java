/*
 * Checks the feedback form. Submit wraps an ACTION_SEND mail in a chooser: the subject is the name
 * field's text after a fixed prefix, and the body is the details text. When no activity can take
 * the intent, the same press shows a toast instead.
 */
package col.alphalamco.debatetimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

	@Test
	public void submitHandsTheMailToAChooserOrSaysThereIsNoMailApp() {
		UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.feedback_name)).setText("Ann");
		((EditText) activity.findViewById(R.id.feedback_details)).setText("The bells are too quiet");
		activity.findViewById(R.id.feedback_submit).performClick();

		// The started intent is the chooser; the mail intent sits in its EXTRA_INTENT extra.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Debate Timer feedback from: Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("The bells are too quiet", mail.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, Robolectric makes startActivity throw
		// ActivityNotFoundException for any intent no activity resolves, so this press takes the
		// no-mail-app path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.feedback_submit).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

}
