/*
 * Maps an unsupported-feature code to a localized message for the user. The constructor loads one
 * resource bundle for the current locale, and getDescription picks a key by code and reads that
 * string from the bundle. Most codes map to one fixed key; two codes share a key, and one code
 * also fills in a list of function names taken from the document's context. Codes not listed give
 * an empty string and a debug log line.
 */
package com.tf.thinkdroid.common.app;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;

import java.util.HashSet;

final class TFActivity$18 implements com.tf.common.api.UnsupportedDescriptionProvider {
	/**
	 * Loaded in the constructor and reused for every lookup; never reassigned afterwards.
	 */
	private com.tf.common.util.LocalizedResources resources;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$18(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
        java.lang.String baseName = "com.tf.common.filter.TFUnSupportedData";
        // The locale from LocaleHelper is read only here, so a later locale change is not seen by
        // this instance; TFActivity's class loader is used to find the bundle.
        this.resources = com.tf.common.util.LocalizedResources.getBundle(baseName, com.tf.common.i18n.LocaleHelper.getLocale(), com.tf.thinkdroid.common.app.TFActivity.class.getClassLoader());
    }

	@Override
	public final java.lang.String getDescription(com.tf.common.framework.context.UnsupportedFeature regkey)
    {
        // Stays empty when the code matches no case, so callers get an empty string rather than
        // null.
        java.lang.String description = "";
        // Only the code field of the feature is read; each case assigns one bundle string and
        // breaks, and only 4002 falls through.
        switch (regkey.code) {
        // Codes 1001 to 1009 read keys with the IDS_IMPORTMSG_COMMON_ prefix.
        case 1001:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_OCX");
            break;
        case 1002:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_OLE");
            break;
        case 1003:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_MACRO");
            break;
        case 1004:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_WORDART");
            break;
        case 1005:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_SMARTART");
            break;
        case 1006:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_DIAGRAM");
            break;
        case 1007:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_CHART");
            break;
        case 1008:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_DUOTONE");
            break;
        case 1009:
            description = this.resources.getString("IDS_IMPORTMSG_COMMON_BRIGHTNESS_CONTRAST");
            break;
        // Codes 2002 to 2017, skipping 2006 and 2007, read IDMS_UC_ keys whose suffix is the code
        // minus 2000, e.g. 2012 reads IDMS_UC_12.
        case 2002:
            description = this.resources.getString("IDMS_UC_2");
            break;
        case 2003:
            description = this.resources.getString("IDMS_UC_3");
            break;
        case 2004:
            description = this.resources.getString("IDMS_UC_4");
            break;
        case 2005:
            description = this.resources.getString("IDMS_UC_5");
            break;
        case 2008:
            description = this.resources.getString("IDMS_UC_8");
            break;
        case 2009:
            description = this.resources.getString("IDMS_UC_9");
            break;
        case 2010:
            description = this.resources.getString("IDMS_UC_10");
            break;
        case 2011:
            description = this.resources.getString("IDMS_UC_11");
            break;
        case 2012:
            description = this.resources.getString("IDMS_UC_12");
            break;
        case 2013:
            description = this.resources.getString("IDMS_UC_13");
            break;
        case 2014:
            description = this.resources.getString("IDMS_UC_14");
            break;
        case 2015:
            description = this.resources.getString("IDMS_UC_15");
            break;
        case 2016:
            description = this.resources.getString("IDMS_UC_16");
            break;
        case 2017:
            description = this.resources.getString("IDMS_UC_17");
            break;
        // Codes in the 3000s read ID_FILTER_MSG_ keys; their numbers are not contiguous, so each
        // is listed on its own.
        case 3000:
            description = this.resources.getString("ID_FILTER_MSG_HEADER_FOOTER_PICTURE");
            break;
        case 3010:
            description = this.resources.getString("ID_FILTER_MSG_CUSTOM_VIEW");
            break;
        case 3020:
            description = this.resources.getString("ID_FILTER_MSG_CF");
            break;
        case 3021:
            description = this.resources.getString("ID_FILTER_MSG_STYLE");
            break;
        case 3022:
            description = this.resources.getString("ID_FILTER_MSG_PHONETIC_GUIDE");
            break;
        case 3023:
            description = this.resources.getString("ID_FILTER_MSG_BACKGROUND");
            break;
        case 3030:
            description = this.resources.getString("ID_FILTER_MSG_SHARE_WORKBOOK");
            break;
        case 3031:
            description = this.resources.getString("ID_FILTER_MSG_SCENARIO");
            break;
        case 3043:
            description = this.resources.getString("ID_FILTER_MSG_DATA_VALIDATION");
            break;
        case 3044:
            description = this.resources.getString("ID_FILTER_MSG_TABLE");
            break;
        case 3045:
            description = this.resources.getString("ID_FILTER_MSG_DATA_CONSOLIDATION");
            break;
        case 3046:
            description = this.resources.getString("ID_FILTER_MSG_PIVOT_TABLE");
            break;
        case 3050:
            description = this.resources.getString("ID_FILTER_MSG_UNSUPPORTED_FILEPASS");
            break;
        case 3052:
            description = this.resources.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_2007_WORKBOOK");
            break;
        case 3053:
            description = this.resources.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_95_WORKBOOK");
            break;
        case 3055:
            description = this.resources.getString("ID_FILTER_MSG_WORKBOOK_PROTECTION");
            break;
        case 3056:
            description = this.resources.getString("ID_FILTER_MSG_WORKBOOK_FEATHDR11");
            break;
        case 3057:
            description = this.resources.getString("ID_FILTER_MSG_DATA_CALC_FEAT_PROTECTION");
            break;
        case 3058:
            description = this.resources.getString("ID_FILTER_MSG_PIVOT_CHART");
            break;
        case 3061:
            description = this.resources.getString("ID_FILTER_MSG_DATA_UNSUPPORT_FUNCTION");
            // The context of the enclosing activity's document holds the set of function names
            // under the key calcUnsupportFunction.
            DocumentContext documentContext = DocumentContext.getContext(this.this$0.getDocument());
            // If the context is not an ActionParamContainer, this cast throws ClassCastException.
            ActionParam actionParam = ((com.tf.common.framework.context.ActionParamContainer) documentContext).getActionParam("calcUnsupportFunction");
            // Without the parameter, the message is returned with its %s placeholders left as they
            // are.
            if (actionParam != null) {
                HashSet functionSet = (HashSet) actionParam.value;
                StringBuilder builder = new StringBuilder();
                HashSet<String> nameSet = functionSet;
                // Each name is followed by a comma in set iteration order, e.g. names A and B
                // leave A,B, in the builder.
                for (String name : nameSet) {
                    builder.append(name);
                    builder.append(",");
                }
                // Drops the trailing comma left by the loop, so A,B, becomes A,B.
                builder.deleteCharAt(builder.length() - 1);
                // The pattern %s has no regex metacharacters, so every literal %s in the message
                // is replaced by the joined names.
                description = description.replaceAll("%s", builder.toString());
            }
            break;
        // Codes in the 4000s read IDS_IMPORTMSG_ keys.
        case 4001:
            description = this.resources.getString("IDS_IMPORTMSG_SHOW_NOTES_HEADERFOOTER");
            break;
        // 4002 has no body of its own and falls into 4003, so both codes give the same message.
        case 4002:
        case 4003:
            description = this.resources.getString("IDS_IMPORTMSG_HANOUTMASTER");
            break;
        case 4004:
            description = this.resources.getString("IDS_IMPORTMSG_NOTEMASTER");
            break;
        case 4005:
            description = this.resources.getString("IDS_IMPORTMSG_MEMO");
            break;
        case 4006:
            description = this.resources.getString("IDS_IMPORTMSG_TEXT_COLUMN");
            break;
        case 4007:
            description = this.resources.getString("IDS_IMPORTMSG_PHOTOALBUM");
            break;
        default:
            // Unknown codes are only logged at debug level; no exception is raised.
            TFLog.debug(TFLog.Category.COMMON, "Description not found.");
            break;
        }
        return description;
    }
}
