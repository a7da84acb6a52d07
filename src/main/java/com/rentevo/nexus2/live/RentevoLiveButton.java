/*
 * Button meant to open the live service. When LiveManager reports a login, onClick shows the
 * startup web view; otherwise it posts a LoginRunnable to the manager's handler.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class RentevoLiveButton extends Button implements View.OnClickListener
{
	public RentevoLiveButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);


		System.out.println("+-------------------------------");
		System.out.println("|Create	RentevoLiveButton	 ");
		System.out.println("+-------------------------------");
		
	}

	@Override
	public void onClick(View view)
	{
		if (LiveManager.getInstance().isLogined())
		{
			LiveManager.getInstance().showWebView(LiveManager.getInstance().getStartup());
		}
		else
		{
			LiveManager manager = LiveManager.getInstance();
			// Without a manager activity, a click while logged out does nothing.
			if (manager.activity != null)
			{
				manager.handler.post(new LoginRunnable(manager));
			}
		}
	}
}
