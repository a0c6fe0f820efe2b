/*
 * Groups callback interfaces for a timer change that returns a boolean, play and stop events, an
 * upload URL, a flagged success or failure, and a returned prescription id.
 */
package com.galdenor.zydoctor.intel;

public class InputDoctorAdviceInter  {
	public interface AudioTimerListener{
		public boolean timerChange(long timer);
	}
	public interface PlayerStatusChange{
		public void play();
		public void stop();

	}
	public interface UploadInter{
		public void uploadSucess(String url);
	}
	public interface CallBackNoValue{
		public void resultSucess(int flag);
		public void resultFaile();
	}
	public interface RequestPrescriptionIdInter{
		public void requestPrescriptionIdSucess(String prescriptionId);
		public void resultFaile();
	}
	
}
