/*
 * Maps a named local-database query to one LocalService method and answers the callback with the
 * JSON that method returns. The name comes from the query string with "sqlQuery_" removed and is
 * matched without regard to case. Branches are tested in order and the first match wins. An
 * unknown name or a null service leaves the result as an empty object, which is answered as ERROR.
 */
package com.jallenor.entmail.and;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

class SqlQueryTask implements Runnable {
    final RediffmailPlugin plugin;
    final String query;
    final JSONArray args;
    final CallbackContext callback;

    SqlQueryTask(RediffmailPlugin plugin, String query, JSONArray args, CallbackContext callback) {
        this.plugin = plugin;
        this.query = query;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        // replace removes every occurrence of the text, not only a leading prefix. For example,
        // "sqlQuery_getMails" becomes "getMails".
        String sqlQueryId = query.replace("sqlQuery_", "");
        JSONObject pluginResultData = new JSONObject();
        // The static field is read once into a local. A disconnect that clears it during this run
        // cannot turn a checked reference into null between the check and the call.
        LocalService localService = RMailApplication.localService;
        // Several names share one service method and pass the name through, so that method must
        // branch on it. getMails, getMail and getDeltaMails all use queryMailList. setMails and
        // updateMail use executeUpdateQuery. removeMail and removeMails use executeCreateQuery.
        // The three clean names use executeBatchStatements. Pair names with methods by this table,
        // not by their verbs; for example, setMailOperation goes to executeDeleteQuery.
        if (sqlQueryId.equalsIgnoreCase("getMails") && localService != null) {
            pluginResultData = localService.queryMailList(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getMail") && localService != null) {
            pluginResultData = localService.queryMailList(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getMailOperations") && localService != null) {
            pluginResultData = localService.queryMailStatuses(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getMailSettings") && localService != null) {
            pluginResultData = localService.queryValueRows(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("setMailSettings") && localService != null) {
            pluginResultData = localService.executeInsertQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("setMails") && localService != null) {
            pluginResultData = localService.executeUpdateQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("setMailOperation") && localService != null) {
            pluginResultData = localService.executeDeleteQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("updateMail") && localService != null) {
            pluginResultData = localService.executeUpdateQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("removeMail") && localService != null) {
            pluginResultData = localService.executeCreateQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("removeMails") && localService != null) {
            pluginResultData = localService.executeCreateQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("cleanLocaldb") && localService != null) {
            pluginResultData = localService.executeBatchStatements(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("cleanNewsletters") && localService != null) {
            pluginResultData = localService.executeBatchStatements(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("cleanUserMaillist") && localService != null) {
            pluginResultData = localService.executeBatchStatements(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("searchMails") && localService != null) {
            // Of all the names, only searchMails goes to queryMailListWithTotal.
            pluginResultData = localService.queryMailListWithTotal(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("pushToOutbox") && localService != null) {
            pluginResultData = localService.executeAlterQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getFromOutbox") && localService != null) {
            // Outbox reads go to queryComposeDrafts and outbox deletes to executeDropQuery.
            // pushToOutbox above goes to executeAlterQuery.
            pluginResultData = localService.queryComposeDrafts(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("deleteFromOutbox") && localService != null) {
            pluginResultData = localService.executeDropQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getDeltaTimestamp") && localService != null) {
            pluginResultData = localService.queryTimestamps(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getDeltaMails") && localService != null) {
            pluginResultData = localService.queryMailList(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getCalendarEvents") && localService != null) {
            // The calendar names follow the same rule: each is bound to the method shown, whatever
            // its name suggests.
            pluginResultData = localService.queryCalendarEvents(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("setCalendarEvents") && localService != null) {
            pluginResultData = localService.executeRemoveQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("deleteCalendarEvents") && localService != null) {
            pluginResultData = localService.executeModifyQuery(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("getCalendarEventDetails") && localService != null) {
            pluginResultData = localService.queryDetails(plugin.context, sqlQueryId, args);
        } else if (sqlQueryId.equalsIgnoreCase("setCalendarEventDetails") && localService != null) {
            pluginResultData = localService.executeSaveQuery(plugin.context, sqlQueryId, args);
        }

        // Success requires a non-null, non-empty object. A service call that returns an empty
        // object is reported as ERROR, the same as an unknown name.
        if (pluginResultData != null && pluginResultData.length() > 0) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, pluginResultData);
            callback.sendPluginResult(result);
        } else {
            // The ERROR result carries the same data, which may be null when a service method
            // returned null.
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, pluginResultData);
            callback.sendPluginResult(result);
        }
    }
}
