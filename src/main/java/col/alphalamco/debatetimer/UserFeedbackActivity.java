/*
 * Collects a name and a message and passes them to an email app through a send intent and a
 * chooser. The name goes into the subject and the message into the body, and a toast appears when
 * no app can take the intent.
 */
package col.alphalamco.debatetimer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class UserFeedbackActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		//Handle the e-mail feedback
		Button submit_button = (Button) findViewById(R.id.feedback_submit);
		submit_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//Open Up email program
				EditText name = (EditText) findViewById(R.id.feedback_name);
				EditText details = (EditText) findViewById(R.id.feedback_details);
				
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 MIME type limits the chooser to apps that handle email
				// messages.
				i.setType("message/rfc822");
				// EXTRA_EMAIL expects a String array, even for a single recipient.
				i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.author_email)});
				i.putExtra(Intent.EXTRA_SUBJECT, "Debate Timer feedback from: " + name.getText().toString());
				i.putExtra(Intent.EXTRA_TEXT, details.getText().toString());
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					// Thrown by startActivity when no activity can take the chooser intent.
					Toast.makeText(UserFeedbackActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
