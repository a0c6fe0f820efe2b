/*
 * An unfinished prescription (draft). ProcessPresent stores it in the preferences as JSON under
 * "PROCESS_DATA", and the name of the screen that continues it under "CLASS_NAME" (the key the
 * screens and DrugView test); dispatchIntent reopens that screen with the saved extras.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;

import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.InputDoctorAdviceActivity;
import com.galdenor.zydoctor.ui.activity.MAPBAPActivity;
import com.galdenor.zydoctor.ui.activity.UploadPrescriptionActivity;

import java.util.List;

public class ProcessModel {
    static final String CLASS_NAME = "CLASS_NAME";
    static final String PROCESS_DATA = "PROCESS_DATA";

    /**
     * "OLD" or "PREDETAIL" for the two forms AddDrugActivity1 saves, null otherwise.
     */
    String type;
    String drugs;
    String oldData;
    int drugType;
    String reusedData;
    String patientName;
    String patientId;
    String backTo;
    ModifyDrugsOldDataEntity modifyDrugsOldDataEntity;
    String inquirySheetName;
    String inquirySheetAge;
    int inquirySheetSex;
    int diagnosisMergePres;
    int diagnosisFee;
    PrescriptionDetailEntity prescriptionDetailEntity;
    List<MAPBAPBean> mapbapList;

    /**
     * Reopens the screen named by className with the saved draft; from (the calling screen's class
     * name, or "chat") becomes the back target where the draft has none of its own.
     */
    public static void dispatchIntent(Context context, String className, String from) {
        ProcessModel draft = ZyApplication.gson.fromJson(
                SharedPreferencesHelper.getString(context, PROCESS_DATA, null), ProcessModel.class);
        if (draft == null) {
            return;
        }
        if (InputDoctorAdviceActivity.class.getName().equals(className)) {
            if ("PREDETAIL".equals(draft.type)) {
                InputDoctorAdviceActivity.openActivity(context, draft.drugs, draft.drugType, draft.reusedData,
                        draft.patientName, draft.patientId, draft.backTo, draft.modifyDrugsOldDataEntity,
                        draft.inquirySheetName, draft.inquirySheetAge, draft.inquirySheetSex, null,
                        draft.diagnosisMergePres, draft.diagnosisFee);
            } else if ("OLD".equals(draft.type)) {
                InputDoctorAdviceActivity.openActivity(context, draft.drugs, draft.oldData, from,
                        draft.inquirySheetName, draft.inquirySheetAge, draft.inquirySheetSex,
                        draft.diagnosisMergePres, draft.diagnosisFee);
            } else {
                InputDoctorAdviceActivity.openActivity(context, draft.drugs, draft.oldData, from);
            }
        } else if (UploadPrescriptionActivity.class.getName().equals(className)) {
            UploadPrescriptionActivity.openActivity(context, draft.prescriptionDetailEntity, from);
        } else if (MAPBAPActivity.class.getName().equals(className)) {
            MAPBAPActivity.openActivity(context, draft.drugType,
                    ZyApplication.gson.toJson(draft.prescriptionDetailEntity), ZyApplication.gson.toJson(draft.mapbapList));
        }
    }
}
