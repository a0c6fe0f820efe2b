/*
 * Saves, resumes and clears the unfinished prescription (see ProcessModel). Each save names the
 * screen that continues the draft: the doctor-advice screen for the online flow (also for the
 * drug list saved by AddDrugActivity1, in the two forms its "next" step opens that screen), the
 * upload screen for the photo flow, and the ready-made drug screen for dosage form 11.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.InputDoctorAdviceActivity;
import com.galdenor.zydoctor.ui.activity.MAPBAPActivity;
import com.galdenor.zydoctor.ui.activity.UploadPrescriptionActivity;

import java.util.List;

public class ProcessPresent {

    /**
     * Leaves type null, so dispatchIntent takes the short openActivity form with drugs, oldData
     * and the resuming screen as back target.
     */
    public static void saveInputDoctorAdviceActivity(Context context, String drugs, String oldData) {
        ProcessModel draft = new ProcessModel();
        draft.drugs = drugs;
        draft.oldData = oldData;
        save(context, InputDoctorAdviceActivity.class.getName(), draft);
    }

    /**
     * type should be "OLD" to restore the inquiry fields; a value other than "OLD" or "PREDETAIL"
     * makes dispatchIntent use the short form and drop them.
     */
    public static void saveAddDrugOldInfoIntent(Context context, String type, String drugs, String oldData,
                                                String name, String age, int sex, int diagnosisMergePres, int diagnosisFee) {
        ProcessModel draft = new ProcessModel();
        draft.type = type;
        draft.drugs = drugs;
        draft.oldData = oldData;
        draft.inquirySheetName = name;
        draft.inquirySheetAge = age;
        draft.inquirySheetSex = sex;
        draft.diagnosisMergePres = diagnosisMergePres;
        draft.diagnosisFee = diagnosisFee;
        save(context, InputDoctorAdviceActivity.class.getName(), draft);
    }

    /**
     * With type "PREDETAIL" every field comes back on resume; backTo is taken from the draft
     * rather than from the resuming screen, and the signature argument is passed as null.
     */
    public static void saveAddDrugInfoIntent(Context context, String type, String drugs, int drugType, String reusedData,
                                             String patientName, String patientId, String backTo,
                                             ModifyDrugsOldDataEntity modifyDrugsOldDataEntity, String name, String age,
                                             int sex, int diagnosisMergePres, int diagnosisFee) {
        ProcessModel draft = new ProcessModel();
        draft.type = type;
        draft.drugs = drugs;
        draft.drugType = drugType;
        draft.reusedData = reusedData;
        draft.patientName = patientName;
        draft.patientId = patientId;
        draft.backTo = backTo;
        draft.modifyDrugsOldDataEntity = modifyDrugsOldDataEntity;
        draft.inquirySheetName = name;
        draft.inquirySheetAge = age;
        draft.inquirySheetSex = sex;
        draft.diagnosisMergePres = diagnosisMergePres;
        draft.diagnosisFee = diagnosisFee;
        save(context, InputDoctorAdviceActivity.class.getName(), draft);
    }

    public static void savePrescriptionDetailEntity(Context context, PrescriptionDetailEntity entity) {
        // A null entity returns before saving, so any earlier draft stays stored.
        if (entity == null) {
            return;
        }
        ProcessModel draft = new ProcessModel();
        draft.prescriptionDetailEntity = entity;
        save(context, UploadPrescriptionActivity.class.getName(), draft);
    }

    /**
     * On resume, dispatchIntent turns the entity and the list back into JSON strings for
     * MAPBAPActivity.
     */
    public static void saveMAPBAPList(Context context, int drugType, PrescriptionDetailEntity entity, List<MAPBAPBean> beans) {
        ProcessModel draft = new ProcessModel();
        draft.drugType = drugType;
        draft.prescriptionDetailEntity = entity;
        draft.mapbapList = beans;
        save(context, MAPBAPActivity.class.getName(), draft);
    }

    /**
     * Every save overwrites both keys, so only the most recent draft survives, whatever screen
     * saved it.
     */
    private static void save(Context context, String className, ProcessModel draft) {
        SharedPreferencesHelper.setString(context, ProcessModel.PROCESS_DATA, ZyApplication.gson.toJson(draft));
        SharedPreferencesHelper.setString(context, ProcessModel.CLASS_NAME, className);
    }

    /**
     * After both keys are gone, intentNoComplePage finds no class name and opens nothing.
     */
    public static void clearLocalData(Context context) {
        SharedPreferencesHelper.removeKey(context, ProcessModel.CLASS_NAME);
        SharedPreferencesHelper.removeKey(context, ProcessModel.PROCESS_DATA);
    }

    /**
     * Reopens the unfinished prescription, if there is one (the main screen calls it once, on its
     * first resume).
     */
    public static void intentNoComplePage(Context context) {
        String className = SharedPreferencesHelper.getString(context, ProcessModel.CLASS_NAME, null);
        // The class name alone decides whether to resume; when the data key is missing or empty,
        // dispatchIntent parses null and returns without opening a screen.
        if (!TextUtils.isEmpty(className)) {
            // The caller's class name becomes the back target, e.g. resumed from the main screen,
            // its class name is passed as from.
            ProcessModel.dispatchIntent(context, className, context.getClass().getName());
        }
    }
}
