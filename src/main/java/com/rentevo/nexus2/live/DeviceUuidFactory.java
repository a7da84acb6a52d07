package com.rentevo.nexus2.live;

import android.content.Context;

import com.rentevo.lib.data.C2dmSettings;

import java.util.UUID;

// A random device UUID made once and kept in the preferences
final class DeviceUuidFactory
{
	private static DeviceUuidFactory instance;
	private final String uuid;

	private DeviceUuidFactory(Context context)
	{
		String saved = C2dmSettings.getPreferences(context, "device_id").getString("device_id", null);
		if (saved == null)
		{
			saved = UUID.randomUUID().toString();
			C2dmSettings.getEditor(context, "device_id").putString("device_id", saved).commit();
		}
		this.uuid = saved;
	}

	static synchronized DeviceUuidFactory getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DeviceUuidFactory(context);
		}
		return instance;
	}

	final String getUuid()
	{
		return this.uuid;
	}
}
