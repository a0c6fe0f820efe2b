/*
 * Groups callbacks for patient details and patient groups: sending a prescription URL, naming a
 * deleted group by id, adding a patient to a group, renaming a group, selecting a group, and
 * showing the group list popup with a screen height.
 */
package com.galdenor.zydoctor.intel;

import com.galdenor.zydoctor.db.bean.UserGroup;

import java.util.List;

/**
 * 关于患者详情的接口
 *
 */
public class PatietInterface {
	public interface sendPreToPatient{
		public void sendPreToPatient(String url);
	}
	/**
	 * 当删除了一个分组后想收到删除了哪个
	 *
	 */
	public interface deleteGroupNameInter{
		public void deleteGroupName(String groupId);
	}
	public interface addPatientToGroupInter{
		public void addPatientToGroup(String patientId);
	}
	/**
	 * 修改分组名称
	 *
	 */
	public interface updateGroupNameInter{
		public void updateGroupName();
	}

	/**
	 * 选择分组后的回调
	 *
	 */
	public interface addGroupInter{
		public void selectGroup(int currentClickId,String groupId);
	}
	public interface showPopupWindowInter{
		public void showGropListPopupWindow(int screenHeight,List<UserGroup> list);
	}
}
