package com.google.firebase.components;

import android.content.Context;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.inject.Provider;

public final class b implements com.google.firebase.inject.Provider {
	public final int a;
	public final Object b;

	public b(Object value, int type) {
		this.a = type;
		this.b = value;
	}

	@Override
	public final Object get() {
		// Type 0 needs a String value and any other type a Context; a mismatch throws
		// ClassCastException.
		switch (this.a) { 
		case 0: 
			return ComponentDiscovery.a((String) this.b);
		default:
			return DefaultHeartBeatInfo.c((Context) this.b); 
		} 
	}
	

}
