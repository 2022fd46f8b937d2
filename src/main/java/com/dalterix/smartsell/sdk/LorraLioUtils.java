/*
 * Converts form and quotation answers into the '@'-keyed input map that a benefit-illustration
 * engine reads, and turns the engine's JSON result back into a map of figures for display.
 * getInputs builds a complete input map from the caller's parameters and the nested rider object,
 * using the small label-to-code lookups and date reformatting defined above it. getUpdateInputs
 * builds a partial map holding only the name, smoker and corporate fields that were supplied.
 * getProductBi reads the result's BITable rows and InputParameters into scalar values and per-year
 * lists. Nothing is shared between calls: there are no fields, and each lookup table is rebuilt on
 * every call.
 */
package com.dalterix.smartsell.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state. Every method is static and package-private, so only code in this package can
 * call them.
 */
public class LorraLioUtils {

    static String premiumPaymentMode(String optionName){
        LinkedHashMap<String,String> multiMap = new LinkedHashMap<String, String>();
        multiMap.put("Annual","1");
        multiMap.put("Yearly","1");
        multiMap.put("Monthly","4");
        multiMap.put("Half Yearly","2");
        multiMap.put("Single","1");
        multiMap.put("Quarterly","3");
        return multiMap.get(optionName);
    }
    static String payoutFrequency(String optionName){
        LinkedHashMap<String,String> multiMap = new LinkedHashMap<String, String>();
        multiMap.put("Annual","10");
        multiMap.put("Yearly","10");
        multiMap.put("Half Yearly","11");
        multiMap.put("Semi-Annual","11");
        multiMap.put("Quarterly","12");
        multiMap.put("Monthly","13");

        return multiMap.get(optionName);
    }
    /**
     * Tests each phrase as a substring in the order written, and the first match wins. A label
     * with extra text, such as "Passport (self attested)", still maps to "PASSPORT". Both
     * partial-date ID variants share the code that is also the fallback for unmatched labels. A
     * null label throws NullPointerException from contains.
     */
    static String ageProof(String optionName) {
        if(optionName.contains("Admission Card")){
            return "ADMITCARD";
        }else if(optionName.contains("Baptism Certificate")){
            return "BAPTISMORMARRIAGECERT";
        }else if(optionName.contains("Marriage Certificate")){
            return "MARRIAGECERT";
        }else if(optionName.contains("Birth Certificate")){
            return "BIRTHCERT";
        }else if(optionName.contains("Domicile Certificate")){
            return "DOMICILECERT";
        }else if(optionName.contains("Driving Licence")){
            return "LICENSE";
        }else if(optionName.contains("Employer Service Record")){
            return "EMPLOYERSERVICERECORD";
        }else if(optionName.contains("ESIS card with DOB")){
            return "ESISCARD";
        }else if(optionName.contains("Government Employment certificate")){
            return "GOVTEMPLOYEECERT";
        }else if(optionName.contains("Identity card by Defence Department")){
            return "IDCARD";
        }else if(optionName.contains("LIC Policy")){
            return "LICPOLICY";
        }else if(optionName.contains("LICPOLICY with Non-Standard Age Proofs")){
            return "LICPOLICYNSAP";
        }else if(optionName.contains("AADHAAR CARD with complete DOB")){
            return "AADHAARV";
        }else if(optionName.contains("AADHAAR CARD with only Year")){
            return "ADHARCARD";
        }else if(optionName.contains("AADHAAR CARD with 01/Jan, 01/June")){
            return "ADHARCARD";
        }else if(optionName.contains("PAN Card")){
            return "PAN";
        }else if(optionName.contains("Passport")){
            return "PASSPORT";
        }else if(optionName.contains("Ration Card")){
            return "RATION";
        }else if(optionName.contains("School / College Certificate")){
            return "SCHOOLCERT";
        }else if(optionName.contains("Voters ID")){
            return "VOTERID";
        }else if(optionName.contains("School Bonafide Certificate")){
            return "SCHOOLBONAFIDE";
        }else if(optionName.contains("Service Book Record of Government")){
            return "SERVICEBOOKRECORD";
        }else if(optionName.contains("Government Identity card with date of birth")){
            return "GOVTIDCARD";
        }else if(optionName.contains("Pensioner identity card")){
            return "PENSIONCARD";
        }else {
            return "ADHARCARD";
        }
    }
    static String getValueFromHcbrOption(String optionName){
        LinkedHashMap<String,String> multiMap = new LinkedHashMap<String, String>();
        multiMap.put("Diamond","3");
        multiMap.put("Gold","2");
        multiMap.put("Silver","1");
        return multiMap.get(optionName);
    }
    /**
     * The "No" test is case-sensitive and runs first, so any label containing "No" gives "NO", for
     * example "No" gives "NO" and "Army" gives "OTHERS". The initial "NO" is always overwritten by
     * one of the branches.
     */
    static String getArmedValue(String optionName){
        String keyName = "NO";
        if(optionName.contains("No")){
            keyName = "NO";
        }else if(optionName.contains("Central Reserve Police Force")){
            keyName = "CRPF";
        }else {
            keyName = "OTHERS";
        }
        return keyName;
    }

    /**
     * Unlike getArmedValue, there is no else branch, so a label matching none of the phrases keeps
     * the initial "GENERAL".
     */
    static String getPolicyValue(String optionName){
        String keyName = "GENERAL";
        if(optionName.contains("Individual")){
            keyName = "GENERAL";
        }else if(optionName.contains("Employer (A scheme)")){
            keyName = "EMPA";
        }else if(optionName.contains("Employer (B scheme)")){
            keyName = "EMPB";
        }else if(optionName.contains("HUF")){
            keyName = "HUF";
        }else if(optionName.contains("Keyman")){
            keyName = "KEYMAN";
        }else if(optionName.contains("MWP Act")){
            keyName = "MWP";
        }else if(optionName.contains("Partnership")){
            keyName = "PARTNERSHIP";
        }else if(optionName.contains("NPO/Trust")){
            keyName = "NPOTRUST";
        }
        return keyName;
    }

    /**
     * Reformats a day/month/year date into day, abbreviated month and year; "25/12/1990" becomes
     * "25 Dec 1990".
     */
    static String parseDate(String jsDate)  {
        SimpleDateFormat spf=new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Locale.US keeps the month abbreviations in English whatever the device locale is.
        SimpleDateFormat spf2=new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date newDate= null;
        String finalDate = null;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls over instead of
            // failing: "31/02/2020" gives "02 Mar 2020".
            newDate = spf.parse(jsDate);
            finalDate = spf2.format(newDate);
        } catch (ParseException e) {
            System.out.println(e);
        }
        return finalDate;
    }
    /**
     * Builds the full input map for one quotation. It reads insured-life fields from params and
     * the proposer and rider fields from the nested "rider" object, and fills the fixed engine
     * settings with constants. When the rider flag isProposer is true, the proposer keys come from
     * the rider object; otherwise they copy the insured values. Each rider switched on adds its
     * own group of keys, suffixed with the rider id.
     */
    static Map<String,String> getInputs(HashMap<String, String> params) {
        Map<String, String> data = new HashMap<>();
        data.put("@LI_NAME", params.get("name"));
        // String.valueOf turns a missing age into the text "null" rather than a null value.
        data.put("@LI_ENTRY_AGE",String.valueOf(params.get("age")));
        data.put("@LI_DOB", parseDate(params.get("dob")));
        // Only the first letter is kept, upper-cased, so "male" gives "M". An empty or missing
        // gender throws here.
        data.put("@LI_GENDER",params.get("gender").substring(0, 1).toUpperCase());
        data.put("@DISPLAY_LI_GENDER", params.get("gender"));

        // Serialising with Gson and parsing back into a HashMap gives plain maps, Strings,
        // Booleans and Doubles whatever the original object was. All numbers therefore arrive as
        // Double. A missing rider parses to null, and the next line then throws, so a rider object
        // must always be present.
        HashMap rider = new Gson().fromJson(new Gson().toJson(params.get("rider")), HashMap.class);
        if(Boolean.TRUE.equals(rider.get("isProposer"))) {
            if(!((String)rider.get("proposerName")).isEmpty())
                data.put("@PROPOSER_NAME", (String)rider.get("proposerName"));
            // The DOB must be non-null, non-empty and not the literal text "null". The proposer
            // age is written only alongside a DOB. "%.0f" rounds the Double, so 34.0 gives "34"
            // and 34.6 gives "35".
            if(rider.get("proposerDob") != null  && !((String)rider.get("proposerDob")).isEmpty() &&  !((String)rider.get("proposerDob")).equals("null")) {
                data.put("@PROPOSER_DOB", parseDate((String)rider.get("proposerDob")));
                data.put("@PROPOSER_AGE", String.format("%.0f", rider.get("proposerAge")));
            }
            data.put("@PROPOSER_GENDER", ((String)rider.get("proposerGender")).substring(0, 1).toUpperCase());
            data.put("@DISPLAY_PROPOSER_GENDER", (String)rider.get("proposerGender"));
            data.put("@PR_AGE_PROOF", ageProof((String)rider.get("proposerAgeProof")));
        } else{
            // The insured person is also the proposer, so every proposer key repeats the insured
            // values, including the age proof.
            data.put("@PROPOSER_NAME", params.get("name"));
            data.put("@PROPOSER_AGE", String.valueOf(params.get("age")));
            data.put("@PROPOSER_DOB", parseDate(params.get("dob")));
            data.put("@PROPOSER_GENDER",params.get("gender").substring(0, 1).toUpperCase());
            data.put("@DISPLAY_PROPOSER_GENDER", params.get("gender"));
            data.put("@PR_AGE_PROOF", ageProof(params.get("ageProof")));
        }
        // The flag is inverted relative to isProposer: "0" means a separate proposer was entered,
        // and "1" means the insured is the proposer.
        data.put("@SameProposer", Boolean.TRUE.equals(rider.get("isProposer")) ? "0" : "1");

        data.put("@LI_STATE", "0");
        data.put("@COMPANY_STATE", "0");

        // An unknown mode label stores null here, while the display key keeps the raw label.
        data.put("@INPUT_MODE", premiumPaymentMode(params.get("premiumPaymentMode")));
        data.put("@DISPLAY_INPUT_MODE", params.get("premiumPaymentMode"));
        data.put("@emr_rate", "100");
        data.put("@FLAT_RATE", "0");
        data.put("@PR_ID","50002");

        data.put("@PR_PT",String.valueOf(params.get("policyTerm")));
        data.put("@DISPLAY_PR_PT",String.valueOf(params.get("policyTerm")));
        data.put("@PR_PPT",String.valueOf(params.get("ppt")));
        data.put("@DISPLAY_PR_PPT",String.valueOf(params.get("ppt")));

        data.put("@PR_ANNPREM",String.valueOf(params.get("premium")));
        data.put("@PR_MI","0");
        data.put("@PR_SA", "");

        data.put("@PR_SAMF","0");
        data.put("@PR_ModalPrem","");

        data.put("@ANN_INCOME","2");

        // The insured's age proof is mapped separately from @PR_AGE_PROOF, even when both come
        // from the same ageProof parameter.
        data.put("@AGE_PROOF", ageProof(params.get("ageProof")));
        data.put("@IS_ARMED_FORCE",getArmedValue(params.get("defensePersonnel")));
        data.put("@DISPLAY_ANN_INCOME","Less than Rs 1 Lakh");

        data.put("@POLICY_CATEGORY",getPolicyValue(params.get("insurerPolicyCategory")));

        // This is read regardless of isProposer, so the rider object must carry
        // proposerDefensePersonnel; getArmedValue throws on null.
        data.put("@PR_IS_ARMED_FORCE",getArmedValue((String)rider.get("proposerDefensePersonnel")));
        // When bsa is missing, the text "null" is sent as the sum assured.
        data.put("@SA", String.valueOf(params.get("bsa")));

        data.put("@EXISTING_CUSTOMER",Boolean.TRUE.equals(params.get("hasExistingCustomerDiscount")) ? "1" : "0");
        // The result is "2" when either flag equals Boolean.FALSE, and "1" otherwise, including
        // when both flags are absent.
        data.put("@IS_STAFF",Boolean.FALSE.equals(params.get("isBharatiAxaEmployee")) || Boolean.FALSE.equals(params.get("hasEmployeeDiscount")) ? "2" : "1");
        data.put("@PR_CHANNEL","9");
        data.put("@REQUESTSOURCE", "1");

        // A missing planOption throws NullPointerException. A value matching no case leaves all
        // @PR_OPTION keys unset. Each matched case always sets @PR_OPTION_1.
        switch (Objects.requireNonNull(params.get("planOption"))) {
            case "Short-term Income":
                data.put("@PR_OPTION_1","2");
                data.put("@PR_OPTION_2","3");
                data.put("@PR_OPTION_3","5");
                break;
            case "Deferred Income":
                data.put("@PR_OPTION_1","2");
                data.put("@PR_OPTION_2","4");
                break;
            case "Long-term Income":
                data.put("@PR_OPTION_1","2");
                data.put("@PR_OPTION_2","3");
                data.put("@PR_OPTION_3","6");
                break;
            case "Endowment":
                data.put("@PR_OPTION_1","1");
                data.put("@PR_OPTION_4","9");
                break;
        }

        // Skipped when the frequency is absent or the literal text "null". An unrecognised label
        // still stores a null value.
        if(params.get("payoutFrequency") != null && !params.get("payoutFrequency").equals("null"))
            data.put("@PR_OPTION_5",payoutFrequency(params.get("payoutFrequency")));



        // The rider blocks are independent, so any combination can be switched on. Each block's
        // keys carry that rider's id as suffix. LIFECOVERED is "P" when a separate proposer exists
        // and "L" otherwise. Numeric values are Doubles after the Gson round trip, so
        // String.valueOf gives, for example, "500000.0".
        if(Boolean.TRUE.equals(rider.get("isLt"))) {
            data.put("@RD_ID_60001","60001");
            data.put("@RD_SA_60001",String.valueOf(rider.get("ltSa")));
            data.put("@RD_PT_60001",String.valueOf(rider.get("ltPolicyTerm")));
            data.put("@RD_LIFECOVERED_60001",Boolean.TRUE.equals(rider.get("isProposer")) ? "P" : "L");
            data.put("@RD_FLAG_60001","1");
            data.put("@RD_EMR_60001","1.00");
            data.put("@RD_FLAT_60001","0");
        }
        if(Boolean.TRUE.equals(rider.get("isHcbr"))) {
            data.put("@RD_ID_60002","60002");
            // Returns null for an option outside the three known tiers.
            data.put("@RD_HC_60002",getValueFromHcbrOption((String)rider.get("hcbrOption")));
            data.put("@RD_PT_60002",String.valueOf(rider.get("hcbrPolicyTerm")));
            data.put("@RD_LIFECOVERED_60002",Boolean.TRUE.equals(rider.get("isProposer")) ? "P" : "L");
            data.put("@RD_FLAG_60002","1");
        }
        if(Boolean.TRUE.equals(rider.get("isPwc"))) {
            data.put("@RD_ID_60003","60003");
            data.put("@RD_LIFECOVERED_60003",Boolean.TRUE.equals(rider.get("isProposer")) ? "P" : "L");
            data.put("@RD_FLAG_60003","1");
            data.put("@RD_FLAT_60003","0");
        }

        if(Boolean.TRUE.equals(rider.get("isPwd"))) {
            data.put("@RD_ID_60006","60006");
            data.put("@RD_LIFECOVERED_60006",Boolean.TRUE.equals(rider.get("isProposer")) ? "P" : "L");
            data.put("@RD_FLAG_60006","1");
            data.put("@RD_FLAT_60006","0");
        }


        if(Boolean.TRUE.equals(rider.get("isAdb"))) {
            data.put("@RD_ID_60004","60004");
            data.put("@RD_LIFECOVERED_60004",Boolean.TRUE.equals(rider.get("isProposer")) ? "P" : "L");
            data.put("@RD_SA_60004",String.valueOf(rider.get("adbSa")));
            data.put("@RD_PT_60004",String.valueOf(rider.get("adbPolicyTerm")));
            data.put("@RD_FLAG_60004","1");
        }
        Log.d("LorralioSDK","INPUT Maping to SDK"+data);
        return data;
    }

    /**
     * Builds a partial map holding only the fields the caller supplied. It joins first, middle and
     * last names with single spaces for both the insured and the proposer. Absent, empty or
     * literal "null" parts are skipped.
     */
    static Map<String,String> getUpdateInputs( HashMap<String, String> params ){
        Map<String, String> updateData = new HashMap<>();
        String newLiName = params.get("firstName");
        String newProName = params.get("proposerFirstName");
        // Parts "A", "B" and "C" give "A B C". If the middle name is missing, they give "A C".
        if(params.get("middleName") != null && !params.get("middleName").equals("null") && !params.get("middleName").isEmpty())
            newLiName = newLiName + " " +params.get("middleName");
        if(params.get("lastName") != null && !params.get("lastName").equals("null") && !params.get("lastName").isEmpty())
            newLiName = newLiName + " " +params.get("lastName");

        if(params.get("proposerMiddleName") != null && !params.get("proposerMiddleName").equals("null") && !params.get("proposerMiddleName").isEmpty())
            newProName = newProName + " " +params.get("proposerMiddleName");
        if(params.get("proposerLastName") != null && !params.get("proposerLastName").equals("null") && !params.get("proposerLastName").isEmpty())
            newProName = newProName + " " +params.get("proposerLastName");

        // When isProposer is the text "false", the proposer name is replaced by the insured's full
        // name, so any separately supplied proposer names are ignored.
        if(params.get("isProposer") != null && !params.get("isProposer").equals("null") && !params.get("isProposer").isEmpty() && params.get("isProposer").equals("false"))
            newProName = newLiName;
        // A key is added only for a non-empty value, so a field the caller did not supply is
        // absent from the map rather than blanked.
        if(newLiName != null && !newLiName.isEmpty())
            updateData.put("@LI_NAME", newLiName);
        if(newProName != null && !newProName.isEmpty())
            updateData.put("@PROPOSER_NAME", newProName);
        // Only the exact text "true" gives "1"; any other non-empty value, such as "yes", gives
        // "0".
        if(params.get("smoker") != null && !params.get("smoker").isEmpty())
            updateData.put("@LI_SMOKE", params.get("smoker").equals("true") ? "1" : "0");
        if(params.get("corporateName") != null && !params.get("corporateName").isEmpty())
            updateData.put("@PR_CORPORATENAME", params.get("corporateName"));
        if(params.get("corporateNumber") != null && !params.get("corporateNumber").isEmpty())
            updateData.put("@CORPORATE_CONTACTNO", params.get("corporateNumber"));

        Log.d("LorralioSDK","UPDATE INPUT Maping to SDK"+updateData);
        return updateData;
    }

    /**
     * Reads the engine result into a flat map. The rows under BITable key "0" supply the per-year
     * lists, and rows 0 and 1 supply the first- and second-year scalars. The product id in
     * InputParameters picks which columns are read. The optional rider premiums and taxes come
     * from InputParameters.
     */
    static HashMap getProductBi(JSONObject resultData) {
        HashMap<String,Object> result = new HashMap<>();
        // A null result gives an empty map, so callers can test for emptiness instead of null.
        if( resultData == null) { return result; }

        try {
            // The org.json objects are re-parsed into Gson objects through their text form. These
            // two getJSONObject calls are the only source of JSONException, so a missing BITable
            // or InputParameters produces an empty map.
            JsonObject BiTable = new Gson().fromJson(resultData.getJSONObject("BITable").toString(), JsonObject.class);
            JsonObject InputParameters = new Gson().fromJson(resultData.getJSONObject("InputParameters").toString(), JsonObject.class);
            ArrayList calAnnualisedPremium = new ArrayList<Double>();
            ArrayList deathBenefit = new ArrayList<Double>();
            ArrayList maturityBenefit = new ArrayList<Double>();
            ArrayList minSurrenderValue = new ArrayList<Double>();
            ArrayList specialSurrenderValue = new ArrayList<Double>();
            ArrayList premiumPaidYearly = new ArrayList<Double>();
            ArrayList guaranteedPayout = new ArrayList<Double>();
            ArrayList deathBenefitA = new ArrayList<Double>();
            ArrayList reversionaryBonus = new ArrayList<Double>();
            ArrayList terminalBonus = new ArrayList<Double>();
            ArrayList calSurvivalBenefit = new ArrayList<Double>();
            ArrayList calTotalDeathBenefit = new ArrayList<Double>();

            // Only ids 50002, 50017 and 50021 read product-specific columns. Any other id fills
            // just the annualised premium and the optional columns.
            int productId = InputParameters.get("@PR_ID").getAsInt();
            JsonArray productBsaCalc = BiTable.get("0").getAsJsonArray();
            for (int i = 0; i < productBsaCalc.size(); i++) { // _BS_1 values
                JsonObject subData = productBsaCalc.get(i).getAsJsonObject();
                calAnnualisedPremium.add(subData.get("ANN_PREM_YEARLY").getAsDouble());
                // Id 50002 reads nothing in the second pass, so its lists have one entry per row.
                if (productId == 50002) {
                    deathBenefit.add(subData.get("DB_G").getAsDouble());
                    maturityBenefit.add(subData.get("SB_G").getAsDouble());
                }
                else if(productId == 50017){
                    maturityBenefit.add(subData.get("TOTAL_MAT_BEN_BS_1").getAsDouble());
                    reversionaryBonus.add(subData.get("CUM_REV_BONUS_BS_1").getAsDouble());
                    // Only the first pass adds to deathBenefitA, so for id 50017 it has one entry
                    // per row while deathBenefit has two.
                    deathBenefitA.add(subData.get("DB_G").getAsDouble());
                    deathBenefit.add(subData.get("TOT_DEATH_BEN_BS_1").getAsDouble());
                    terminalBonus.add(subData.get("TERM_BONUS_RATE_BS_1").getAsDouble());
                }
                else if(productId == 50021){
                    maturityBenefit.add(subData.get("TOTAL_MAT_BEN_BS_1").getAsDouble());
                    reversionaryBonus.add(subData.get("CUM_REV_BONUS_BS_1").getAsDouble());
                    deathBenefit.add(subData.get("DB_G").getAsDouble());
                    calTotalDeathBenefit.add(subData.get("TOTAL_DEATH_BEN_BS_1").getAsDouble());
                    calSurvivalBenefit.add(subData.get("MI").getAsDouble());
                }
                // These optional columns are read only in the first pass, so their lists have at
                // most one entry per row, and a row without the column simply adds nothing.
                if(subData.has("GSV")) { minSurrenderValue.add(subData.get("GSV").getAsDouble()); }
                if(subData.has("SSV")) {  specialSurrenderValue.add(subData.get("SSV").getAsDouble()); }
                if(subData.has("LOAD_ANN_PREM")) { premiumPaidYearly.add(subData.get("LOAD_ANN_PREM").getAsDouble()); }
                if(subData.has("CUM_GUAR_ADDITION")) { guaranteedPayout.add(subData.get("CUM_GUAR_ADDITION").getAsDouble()); }

            }
            for (int i = 0; i < productBsaCalc.size(); i++) { // _BS_2 values, appended after the _BS_1 ones
                JsonObject subData = productBsaCalc.get(i).getAsJsonObject();
                // With 20 rows, each of these lists ends with 40 entries: indexes 0–19 hold the
                // first set and 20–39 the second. For id 50021, DB_G and MI are appended again, so
                // the second half of those lists repeats the first.
                if(productId == 50017){
                    maturityBenefit.add(subData.get("TOTAL_MAT_BEN_BS_2").getAsDouble());
                    reversionaryBonus.add(subData.get("CUM_REV_BONUS_BS_2").getAsDouble());
                    deathBenefit.add(subData.get("TOT_DEATH_BEN_BS_2").getAsDouble());
                    terminalBonus.add(subData.get("TERM_BONUS_RATE_BS_2").getAsDouble());
                }
                else if(productId == 50021){
                    maturityBenefit.add(subData.get("TOTAL_MAT_BEN_BS_2").getAsDouble());
                    reversionaryBonus.add(subData.get("CUM_REV_BONUS_BS_2").getAsDouble());
                    deathBenefit.add(subData.get("DB_G").getAsDouble());
                    calTotalDeathBenefit.add(subData.get("TOTAL_DEATH_BEN_BS_2").getAsDouble());
                    calSurvivalBenefit.add(subData.get("MI").getAsDouble());
                }
            }
            // The scalars come from row 0, and the year-two values from row 1, so at least two
            // rows are required. Only JSONException is caught, so a missing row or mandatory
            // column throws out of this method.
            result.put("calcBsa", productBsaCalc.get(0).getAsJsonObject().get("SA").getAsDouble());
            if(productBsaCalc.get(0).getAsJsonObject().has("PLANCODE")) {
                result.put("planCode", productBsaCalc.get(0).getAsJsonObject().get("PLANCODE").getAsString());
            }
            if(productBsaCalc.get(0).getAsJsonObject().has("BAND")) {
                // The cast truncates, so a BAND of 3.0 gives 3.
                result.put("band", (int)productBsaCalc.get(0).getAsJsonObject().get("BAND").getAsDouble());
            }
            if(productBsaCalc.get(0).getAsJsonObject().has("PAYOUT_PERIOD")) {
                result.put("calcPayoutPeroid", (int)productBsaCalc.get(0).getAsJsonObject().get("PAYOUT_PERIOD").getAsDouble());
            }
            result.put("calcModalPremium", productBsaCalc.get(0).getAsJsonObject().get("MODAL_PREM").getAsDouble());
            if(productBsaCalc.get(0).getAsJsonObject().has("BASE_PREM")) {
                result.put("calcBasePremium", productBsaCalc.get(0).getAsJsonObject().get("BASE_PREM").getAsDouble());
            }
            result.put("premiumRate", productBsaCalc.get(0).getAsJsonObject().get("PREMIUMRATE").getAsDouble());
            result.put("calcY1ModalPremiumWithGst", productBsaCalc.get(0).getAsJsonObject().get("MODAL_PREM_TAX").getAsDouble());
            result.put("calcY2ModalPremiumWithGst", productBsaCalc.get(1).getAsJsonObject().get("MODAL_PREM_TAX").getAsDouble());
            if(productBsaCalc.get(0).getAsJsonObject().has("INCOME_PERCENT")) {
                result.put("calcIncomePercentage", productBsaCalc.get(0).getAsJsonObject().get("INCOME_PERCENT").getAsDouble());
            }
            if(productBsaCalc.get(0).getAsJsonObject().has("NSAP_PREM")) {
                result.put("nsapPrem", productBsaCalc.get(0).getAsJsonObject().get("NSAP_PREM").getAsDouble());
            }
            if(productBsaCalc.get(0).getAsJsonObject().has("TAX_RATE")) {
                result.put("taxRate", productBsaCalc.get(0).getAsJsonObject().get("TAX_RATE").getAsDouble());
            }
            result.put("y1Gst", productBsaCalc.get(0).getAsJsonObject().get("TAX_MP").getAsDouble());
            result.put("y2Gst", productBsaCalc.get(1).getAsJsonObject().get("TAX_MP").getAsDouble());

            // The lists are stored as built, holding Doubles in the order appended.
            result.put("calcAnnualisedPremium", calAnnualisedPremium);
            result.put("calcDeathBenefit", deathBenefit);
            result.put("calcMaturityBenefit", maturityBenefit);
            result.put("calcMinSurrenderValue", minSurrenderValue);
            result.put("calcSpecialSurrenderValue", specialSurrenderValue);
            result.put("calcPremiumPaidYearly", premiumPaidYearly);
            result.put("calcGuaranteedPayout", guaranteedPayout);
            result.put("calcDeathBenefitA", deathBenefitA);
            result.put("calcReversionaryBonus", reversionaryBonus);
            result.put("calcTerminalBonus", terminalBonus);
            result.put("calcSurvivalBenefit", calSurvivalBenefit);
            result.put("calcTotalDeathBenefit", calTotalDeathBenefit);
            // Each rider premium stays 0.0 when its key is absent, so the totals below only count
            // riders that are present.
            double calcLtPremium = 0.0;
            double calcHcbrPremium = 0.0;
            double calcPwcPremium = 0.0;
            double calcAdbPremium = 0.0;
            double calcPwdPremium = 0.0;
            if(InputParameters.has("@RD_MODAL_PREM_60001")) {
                calcLtPremium = InputParameters.get("@RD_MODAL_PREM_60001").getAsDouble();
                result.put("calcLtPremium",calcLtPremium);
            }
            if(InputParameters.has("@RD_MODAL_PREM_60002")) {
                calcHcbrPremium = InputParameters.get("@RD_MODAL_PREM_60002").getAsDouble();
                result.put("calcHcbrPremium", calcHcbrPremium);
            }
            if(InputParameters.has("@RD_MODAL_PREM_60003")) {
                calcPwcPremium = InputParameters.get("@RD_MODAL_PREM_60003").getAsDouble();
                result.put("calcPwcPremium", calcPwcPremium);
            }
            if(InputParameters.has("@RD_MODAL_PREM_60006")) {
                calcPwdPremium = InputParameters.get("@RD_MODAL_PREM_60006").getAsDouble();
                result.put("calcPwdPremium", calcPwdPremium);
            }
            if(InputParameters.has("@RD_MODAL_PREM_60004")) {
                calcAdbPremium = InputParameters.get("@RD_MODAL_PREM_60004").getAsDouble();
                result.put("calcAdbPremium", calcAdbPremium);
            }

            // Entered only when at least one rider premium (60001–60004 or 60006) is present.
            if(InputParameters.has("@RD_MODAL_PREM_60001") || InputParameters.has("@RD_MODAL_PREM_60002")
                    || InputParameters.has("@RD_MODAL_PREM_60003") || InputParameters.has("@RD_MODAL_PREM_60004")
                    || InputParameters.has("@RD_MODAL_PREM_60006")) {
                // Tax values that are absent count as 0.0. The @RD_TAX_ keys feed the first-year
                // sum and the @RD_TAX2_ keys feed the second-year sum.
                double y1Gst = 0.0;
                double y2Gst = 0.0;
                double y1Gst60001 = 0.0;
                double y2Gst60001 = 0.0;
                double y1Gst60002 = 0.0;
                double y2Gst60002 = 0.0;
                double y1Gst60003 = 0.0;
                double y2Gst60003 = 0.0;
                double y1Gst60006 = 0.0;
                double y2Gst60006 = 0.0;
                double y1Gst60004 = 0.0;
                double y2Gst60004 = 0.0;
                if(InputParameters.has("@RD_TAX_60001") ) {y1Gst60001 = InputParameters.get("@RD_TAX_60001").getAsDouble(); }
                if(InputParameters.has("@RD_TAX_60002") ) {y1Gst60002 = InputParameters.get("@RD_TAX_60002").getAsDouble(); }
                if(InputParameters.has("@RD_TAX_60003") ) {y1Gst60003 = InputParameters.get("@RD_TAX_60003").getAsDouble(); }
                if(InputParameters.has("@RD_TAX_60006") ) {y1Gst60006 = InputParameters.get("@RD_TAX_60006").getAsDouble(); }
                if(InputParameters.has("@RD_TAX_60004") ) {y1Gst60004 = InputParameters.get("@RD_TAX_60004").getAsDouble(); }
                y1Gst = y1Gst60001 + y1Gst60002 + y1Gst60003 + y1Gst60004 + y1Gst60006;
                if(InputParameters.has("@RD_TAX2_60001") ) {y2Gst60001 = InputParameters.get("@RD_TAX2_60001").getAsDouble(); }
                if(InputParameters.has("@RD_TAX2_60002") ) {y2Gst60002 = InputParameters.get("@RD_TAX2_60002").getAsDouble(); }
                if(InputParameters.has("@RD_TAX2_60003") ) {y2Gst60003 = InputParameters.get("@RD_TAX2_60003").getAsDouble(); }
                if(InputParameters.has("@RD_TAX2_60006") ) {y2Gst60006 = InputParameters.get("@RD_TAX2_60006").getAsDouble(); }
                if(InputParameters.has("@RD_TAX2_60004") ) {y2Gst60004 = InputParameters.get("@RD_TAX2_60004").getAsDouble(); }
                y2Gst = y2Gst60001 + y2Gst60002 + y2Gst60003 + y2Gst60004 + y2Gst60006;
                result.put("calcTotalRidersPremiumY1GST", y1Gst);
                result.put("calcTotalRidersPremiumY2GST", y2Gst);
                // For example, premiums of 1200 for rider 60001 and 300 for rider 60004 give a
                // total of 1500.0.
                double totalPremium = calcAdbPremium + calcLtPremium + calcHcbrPremium + calcPwcPremium + calcPwdPremium;
                result.put("calcTotalRirdersPremium", totalPremium);
            }

        } catch (JSONException e) {
            // This is reached only before any value has been put, so the returned map is empty.
            e.printStackTrace();
        }
        return result;
    }
}
