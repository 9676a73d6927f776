/*
 * A feedback form with a subject, a message and a send button. A tap on send first shows the
 * message in a yes/no dialog; yes goes to DialogClickListener and no goes to the shared
 * NegativeButtonListener. submit then shows a progress dialog and starts DispatchRunnable on the
 * executor with this activity, which can read the two fields and the progress dialog.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.actions.DialogClickListener;
import app.actions.NegativeButtonListener;
import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/**
 * Sends a subject and a message: after confirmation (DialogClickListener) DispatchRunnable code 25
 * posts them, and ActionTask kind 21 shows the reply.
 */
public class MascheraFeedback extends BaseActivity implements View.OnClickListener {
    public EditText subjectField, messageField;
    /**
     * Kept in a field rather than a local so that it outlives submit.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        subjectField = new EditText(this);
        subjectField.setHint(R.string.subject);
        messageField = new EditText(this);
        messageField.setHint(R.string.message_text);
        messageField.setMinLines(5);
        Button send = new Button(this);
        send.setText(R.string.ok);
        send.setOnClickListener(this);
        layout.addView(subjectField);
        layout.addView(messageField);
        layout.addView(send);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        // The dialog repeats the message text so it can be checked before sending.
        new AlertDialog.Builder(this).setTitle(R.string.feedback_title).setMessage(messageField.getText())
                .setPositiveButton(R.string.yes, new DialogClickListener(this))
                .setNegativeButton(R.string.no, NegativeButtonListener.INSTANCE).show();
    }

    public void submit() {
        // A modal progress dialog with no title, shown while the runnable works.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.sending_message));
        AppContext.executors.executor.execute(new DispatchRunnable(this));
    }
}
