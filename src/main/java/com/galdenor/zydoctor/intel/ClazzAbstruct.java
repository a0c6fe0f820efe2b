/*
 * Holds an abstract result callback whose background hook does nothing unless overridden.
 */
package com.galdenor.zydoctor.intel;

public class ClazzAbstruct {
	public static abstract class ObjectResult_type1{
		public void doBackground(){};
		public abstract void objectResult(Object object);
	}
}
