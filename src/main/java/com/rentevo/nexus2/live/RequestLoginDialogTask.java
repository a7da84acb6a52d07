package com.rentevo.nexus2.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentevo.spermwars2.global.R;

// Shows the Live login dialog (optional message); OK logs in with the typed id and password
public final class RequestLoginDialogTask implements Runnable, DialogInterface.OnClickListener
{
	private final LiveManager manager;
	private final String message;
	private EditText idText;
	private EditText passwordText;

	public RequestLoginDialogTask(LiveManager _manager, String _message)
	{
		this.manager = _manager;
		this.message = _message;
	}

	@Override
	public final void run()
	{
		this.idText = new EditText(this.manager.activity);
		this.idText.setHint("ID");
		this.idText.setSingleLine(true);
		this.passwordText = new EditText(this.manager.activity);
		this.passwordText.setHint("Password");
		this.passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		LinearLayout layout = new LinearLayout(this.manager.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(this.idText);
		layout.addView(this.passwordText);

		new AlertDialog.Builder(this.manager.activity).setTitle(R.string.live_title).setMessage(this.message).setView(layout).setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).create().show();
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		new LiveNetTask(this.manager.activity).execute(new String[] { this.idText.getText().toString(), this.passwordText.getText().toString() });
	}
}
