/*
 * Holds one splash-ad feedback submission: the chosen complaint labels and numeric codes, a
 * free-text suggestion, a contact string and two image URIs, plus ad context that setAdContext
 * attaches later. The constructors copy both lists and turn every null string into an empty one,
 * so no getter returns null and getEvidenceUri can call isEmpty without a null check. The ad
 * context fields stay empty, with a show time of zero, until setAdContext runs.
 */
package com.jaldavan.sdk.core.feedback;

import java.util.ArrayList;
import java.util.List;

public class ADXiluSplashFeedbackData {
    /**
     * Both lists are copies of the caller's lists, so later changes to those lists do not show
     * here, but the getters hand out these internal lists, which can still be modified.
     */
    private final List<String> complaintTypes;
    private final List<Integer> complaintTypeCodes;
    private final String otherSuggestion;
    private final String contact;
    private final String screenshotUri;
    private final String pickedImageUri;

    /**
     * The ad context fields are not final because they are set after construction, and
     * setAdContext can overwrite them again, with the last call winning.
     */
    private String posId = "";
    private String platform = "";
    private String materialId = "";
    private String adFormat = "";
    private long adShowTime = 0L;

    public ADXiluSplashFeedbackData(List<String> complaintTypes,
                                    List<Integer> complaintTypeCodes,
                                    String otherSuggestion,
                                    String contact,
                                    String screenshotUri,
                                    String pickedImageUri) {
        // A null list becomes an empty list, so the getters and getComplaintTypeValue can iterate
        // without checking.
        this.complaintTypes =
            complaintTypes == null
                ? new ArrayList<String>()
                : new ArrayList<String>(complaintTypes);
        this.complaintTypeCodes =
            complaintTypeCodes == null
                ? new ArrayList<Integer>()
                : new ArrayList<Integer>(complaintTypeCodes);
        this.otherSuggestion = otherSuggestion == null ? "" : otherSuggestion;
        this.contact = contact == null ? "" : contact;
        this.screenshotUri = screenshotUri == null ? "" : screenshotUri;
        this.pickedImageUri = pickedImageUri == null ? "" : pickedImageUri;
    }

    /**
     * This constructor passes null for the codes, which the main constructor turns into an empty
     * list, so getComplaintTypeValue then returns an empty string.
     */
    public ADXiluSplashFeedbackData(List<String> complaintTypes,
                                    String otherSuggestion,
                                    String contact,
                                    String screenshotUri,
                                    String pickedImageUri) {
        this(complaintTypes, null, otherSuggestion, contact, screenshotUri, pickedImageUri);
    }

    /**
     * Null strings are stored as empty strings, matching the constructor's rule, while adShowTime
     * is stored unchanged.
     */
    public void setAdContext(String posId,
                             String platform,
                             String materialId,
                             String adFormat,
                             long adShowTime) {
        this.posId = posId == null ? "" : posId;
        this.platform = platform == null ? "" : platform;
        this.materialId = materialId == null ? "" : materialId;
        this.adFormat = adFormat == null ? "" : adFormat;
        this.adShowTime = adShowTime;
    }

    public List<String> getComplaintTypes() {
        return complaintTypes;
    }

    public List<Integer> getComplaintTypeCodes() {
        return complaintTypeCodes;
    }

    /**
     * Joins the non-null codes with commas, so [3, null, 7] gives "3,7" and an empty list gives
     * "".
     */
    public String getComplaintTypeValue() {
        StringBuilder value = new StringBuilder();
        for (Integer code : complaintTypeCodes) {
            if (code == null) {
                continue;
            }
            // The comma depends on what has already been written rather than on the loop index, so
            // a leading null code does not produce a leading comma.
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(code);
        }
        return value.toString();
    }

    public String getPosId() {
        return posId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public long getAdShowTime() {
        return adShowTime;
    }

    public String getOtherSuggestion() {
        return otherSuggestion;
    }

    public String getContact() {
        return contact;
    }

    public String getScreenshotUri() {
        return screenshotUri;
    }

    public String getPickedImageUri() {
        return pickedImageUri;
    }

    /**
     * The picked image wins whenever it is non-empty, so picked "" with screenshot "s" gives "s",
     * and both empty gives "".
     */
    public String getEvidenceUri() {
        return pickedImageUri.isEmpty() ? screenshotUri : pickedImageUri;
    }

    @Override
    public String toString() {
        // The text shows only the labels, suggestion, contact and resolved evidence URI, leaving
        // out the codes, the ad context and the two raw URIs.
        return "ADXiluSplashFeedbackData{"
            + "complaintTypes=" + complaintTypes
            + ", otherSuggestion='" + otherSuggestion + '\''
            + ", contact='" + contact + '\''
            + ", evidenceUri='" + getEvidenceUri() + '\''
            + '}';
    }
}
