/*
 * Groups small callback interfaces, each delivering one result type or plain completion; the
 * object variant also has a failure method.
 */
package com.galdenor.zydoctor.intel;

public interface GenInter {
	public interface NoValueResult{
		public void callback();
	}
	public interface StringResult{
		public void stringResult(String value);
	}
	public interface BooleanResult{
		public void booleanResult(boolean value);
	}
	public interface IntResult{
		public void intResult(int value);
	}
	public interface ObjectResult{
		public void objectResult(Object object);
		public void onFaile();
	}
}
