/*
 * Builds the function wizard's list adapters: a flat, sorted list filtered by name prefix, and an
 * expandable list with a recent group, a fixed common group, and one group per registry category.
 * Each row pairs a function name with a syntax string from getFunctionSyntax. The first
 * getFunctionSyntax call loads the argument map and argument lists from text resources into shared
 * static fields. Recent names are kept as one '|'-separated string in private SharedPreferences,
 * seeded on first read. addRecentFunction rewrites that string, and the next loadRecentFunctions
 * call rebuilds recentList from it.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ExpandableListAdapter;
import android.widget.SimpleAdapter;

import com.tf.calc.doc.func.DefaultFunctionResolver;
import com.tf.common.i18n.LocaleHelper;
import com.tf.spreadsheet.doc.format.FormatHelper;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.thinkdroid.R;
import com.thinkfree.io.IOUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Builds the function list adapters of the function wizard and keeps the recently used functions.
 */
public class FunctionWizardHelper {
    /**
     * Turns a typed name into the id that is passed to FunctionRegistry.lookup together with the
     * name.
     */
    private static FunctionRegistry functionResolver = new DefaultFunctionResolver();

    /**
     * Maps an argument key (the first field of each FunctionArgumentMap.txt line) to a BlipBuilder
     * whose indexes point into argumentList; it stays null until the first syntax request.
     */
    private static HashMap argumentMap;
    /**
     * Rows of argument labels from the locale resource, or the default list when that resource
     * cannot be read; row 0 is always an empty placeholder.
     */
    private static List argumentList;
    private static List defaultArgumentList;
    /**
     * Written between arguments in every syntax string; it is read once, when the class loads.
     */
    private static final char argSeparator = new FormatHelper().listSeparator; 
    
    /**
     * Child list of the recent group; loadRecentFunctions replaces it with a new list each time.
     */
    private static List recentList = new ArrayList();
    
    /**
     * @return create and return a new function list adapter
     */
    static public SimpleAdapter createSearchAdapter(Context context, String name) {
        final String[] functionNames = FunctionRegistry.getNames(-1);
        final List functionList = new ArrayList();
        for (int i=0; i<functionNames.length; i++) {
            // The prefix match is case-sensitive and skips null entries; an empty prefix keeps
            // every non-null name.
            if (functionNames[i] != null && functionNames[i].startsWith(name))
                functionList.add(functionNames[i]);
        }
        
        Collections.sort(functionList);
        
        ArrayList list = new ArrayList();
        for(Iterator iter = functionList.iterator(); iter.hasNext() ;) {
            String funcName = (String) iter.next();
            // Each match is resolved and looked up again, so the row shows the registry's own
            // name; addFunction drops rows that are already present.
            addFunction(list, FunctionRegistry.lookup(functionResolver.resolveId(funcName), 
                funcName).getName());
        }
        
        return new SimpleAdapter(context, list, R.layout.calc_simple_expandable_list_item_2, 
                new String[] {"FUNCTION_NAME", "FUNCTION_DESCRIPTION"}, 
                new int[] { android.R.id.text1, android.R.id.text2});
    }
    
    /**
     * @return create and return a function list adapter
     */
    static public ExpandableListAdapter createFunctionListAdapter(Context context) {
        ArrayList groups = new ArrayList();
        List childs = new ArrayList();
        
        // Group order must match the order of the child lists added to childs, because the adapter
        // pairs them by position: recent first, common second, then the categories.
        addCategory(groups, context.getResources().getString(R.string.calc_func_recent));
        addCategory(groups, context.getResources().getString(R.string.calc_func_common));
        
        // Adds the recent child list at position 0, matching the first group.
        loadRecentFunctions(context, childs);
        
        // frequently used functions
        ArrayList commonFuncsList = new ArrayList();
        
        // These fixed ids are looked up with no name, and the rows appear in this order.
        addFunction(commonFuncsList, FunctionRegistry.lookup(5, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(0, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(1, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(7, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(6, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(74, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(11, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(59, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(12, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(4, null).getName());
        addFunction(commonFuncsList, FunctionRegistry.lookup(46, null).getName());
        
        childs.add(commonFuncsList);
        
        // other functions
        String[] categories = context.getResources().getStringArray(R.array.calc_func_categories);
        // Category string i is paired with registry category i, so the string array must follow
        // the registry's category numbering.
        for (int i=0; i<categories.length; i++) {
            addCategory(groups, categories[i]);
            
            String[] functionList = FunctionRegistry.getNames(i);
            
            ArrayList funcList = new ArrayList();
            for (int j=0; j<functionList.length; j++) {
                addFunction(funcList, functionList[j]);
            }

            childs.add(funcList);
        }
        
        return new CalcExpandableListAdapter(
            context, 
            groups, 
            R.layout.calc_simple_expandable_list_item_1, 
            new String[] {"CATEGORY"}, 
            new int[] { android.R.id.text1 }, 
            childs, 
            R.layout.calc_simple_expandable_list_item_2, 
            new String[] {"FUNCTION_NAME", "FUNCTION_DESCRIPTION"}, 
            new int[] { android.R.id.text1, android.R.id.text2});
    }
    
    private static void addCategory(List list, String category) {
        Map tempMap = new HashMap();
        
        list.add(tempMap);
        tempMap.put("CATEGORY", category);
    }
    
    /**
     * Row maps compare by content, so a second row with the same name and syntax is skipped; each
     * check scans the whole list.
     */
    private static void addFunction(List list, String function) {
        Map tempMap = new HashMap();
        tempMap.put("FUNCTION_NAME", function);
        tempMap.put("FUNCTION_DESCRIPTION", getFunctionSyntax(function));
        
        if ( !list.contains(tempMap) )
            list.add(tempMap);
    }
    
    private static void loadRecentFunctions(Context context, List childs) {
        String recentString = loadRecentFunctionString(context.getSharedPreferences("RecentFunction", Context.MODE_PRIVATE));
        
        // StringTokenizer skips empty tokens, so the trailing '|' written by addRecentFunction
        // adds no empty name: "MAX|SUM|" gives MAX and SUM.
        StringTokenizer token = new StringTokenizer(recentString, "|");
        recentList = new ArrayList();
        while (token.hasMoreElements()) {
            String funcName = (String) token.nextElement();
            
            FunctionInfo finfo = FunctionRegistry.lookup(functionResolver.resolveId(funcName), funcName);
            
            // recentList is rebuilt on each load, so it holds only the stored names;
            // names the registry does not know are skipped.
            if (finfo != null) addFunction(recentList, finfo.getName());
        }
        
        childs.add(recentList);
    }
    
    /**
     * On first use, loads the resources under a double-checked lock on the class object. It then
     * returns "NAME(args)", or "" when the registry does not know the name or the map has no entry
     * for its argument key.
     */
    private static String getFunctionSyntax(String functionName) {
        Class argClass = FunctionWizardHelper.class;
        
        if (argumentList == null) {
            synchronized (argClass) {
                if (argumentList == null) {
                    
                    // The resource name ends in the locale's toString form; for example, a locale
                    // printing as en_US reads FunctionArgumentList_en_US.txt.
                    String path = "/com/tf/calc/doc/resources/FunctionArgumentList_"
                    + LocaleHelper.getLocale().toString();
                    argumentList = readTokenizedLines( path + ".txt");
                    
                    path = "/com/tf/calc/doc/resources/FunctionArgumentList" + ".txt";
                    // The default list is always read, even when the locale list loaded.
                    defaultArgumentList = readTokenizedLines( path );
                    // readTokenizedLines returns null when the resource is missing or unreadable,
                    // which triggers this fallback.
                    if (argumentList == null) {
                        argumentList = defaultArgumentList;
                    }
                    
                    argumentMap = new HashMap();
                    InputStream is = null;
                    try {
                        is = argClass.getResourceAsStream("/com/tf/calc/doc/resources/FunctionArgumentMap.txt");
                        InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
                        BufferedReader reader = new BufferedReader(streamReader);
                        String line = null;
                        while( (line = reader.readLine()) != null ) {
                            // Skips blank lines and '#' lines. Fields are
                            // name|category|argIndex|optionalArgIndex, and the last two may be
                            // absent. For example, "ABC|2|5|7" gives name ABC, category 2,
                            // argIndex 5 and optionalArgIndex 7.
                            if (line.length() != 0 && !line.startsWith("#") ) {
                                BlipBuilder blipBuilder = new BlipBuilder();
                                
                                int pos = line.indexOf('|');
                                blipBuilder.name = line.substring(0, pos);
                                
                                int pos2 = line.indexOf('|', pos+1);
                                blipBuilder.category = Integer.parseInt(line.substring(pos+1, pos2));
                                
                                pos = pos2+1;
                                pos2 = line.indexOf('|', pos);
                                // With no third '|', any text after the category is taken as
                                // argIndex; empty text leaves both indexes unset.
                                if (pos2 >= 0) {
                                    blipBuilder.argIndex = Integer.parseInt(line.substring(pos, pos2));
                                    
                                    pos = pos2+1;
                                    pos2 = line.indexOf('|', pos);
                                    if (pos2 >= 0) {
                                        blipBuilder.optionalArgIndex = Integer.parseInt(line.substring(pos, pos2));
                                    } else if (pos < line.length()) {
                                        blipBuilder.optionalArgIndex = Integer.parseInt(line.substring(pos));
                                    }
                                } else if (pos < line.length()) {
                                    blipBuilder.argIndex = Integer.parseInt(line.substring(pos));
                                }
                                argumentMap.put(blipBuilder.name, blipBuilder);
                            }
                        }
                    } catch(Exception e) { 
                        Log.e("FunctionWizardActivity", "Function argument init failed !");
                    } finally {
                        IOUtils.closeQuietly((Closeable) is);
                    }
                }
            }
        }

        BlipBuilder entry = null;
        FunctionInfo function = null;
        String functionSyntaxString = "";
        
        HashMap map = argumentMap;
        
        // Looks up by name alone, with -1 as the id.
        function = FunctionRegistry.lookup(-1, functionName);
        if (function != null) {
            // Entries are keyed by the function's argumentKey, not its display name.
            entry = (BlipBuilder) map.get(function.argumentKey);
            if (entry == null)
                return functionSyntaxString;

            List argList = argumentList;
            StringBuilder sb = new StringBuilder(function.getName());
            sb.append('(');
            // These two codes always render as NAME(...), whatever their argument data; a function
            // with argCount 0 renders as NAME().
            if (function.code.equals("28") || function.code.equals("29")) {
                sb.append("...");
            } else if (function.argCount > 0) {
                // argIndex selects a row of the label list; row 0 is the empty placeholder added
                // by readTokenizedLines.
                String[] args = (String[]) argList.get(entry.argIndex);
                // With a non-negative repeat count, all labels are joined by the separator: labels
                // {a,b} with ',' give NAME(a,b).
                if (function.repeatCount >= 0) {
                    for (int i = 0; i < args.length - 1; i++) {
                        sb.append(args[i]);
                        sb.append(argSeparator);
                    }
                    sb.append(args[args.length - 1]);
                } else {
                    // a negative count gives the number of trailing arguments that repeat
                    int repet = Math.abs(function.repeatCount);
                    for (int i = 0; i < args.length - repet; i++) {
                        sb.append(args[i]);
                        sb.append(argSeparator);
                    }
                    
                    if (repet == 1) {
                        sb.append(args[args.length - repet]);
                        sb.append('1');
                        sb.append(argSeparator);
                        sb.append(args[args.length - repet]);
                        sb.append('2');
                        sb.append(argSeparator);
                    } else {
                        for (int i = args.length - repet; i < args.length; i++) {
                            sb.append(args[i]);
                            sb.append(argSeparator);
                        }
                    }
                    
                    sb.append("...");
                }
            }
            sb.append(')');
            functionSyntaxString = sb.toString();
        }
        
        return functionSyntaxString;
    }
    
    /**
     * Splits each non-blank, non-'#' line on '|' into a String array. The empty array at index 0
     * makes the first data line index 1. Any failure, including a missing resource, returns null
     * so that the caller can fall back.
     */
    private final static List readTokenizedLines(String resourceRelativePath) {
        List resource = null;
        InputStream is = null;
        try {
            resource = new ArrayList();
            resource.add(new String[0]);

            Class c = FunctionWizardHelper.class;
            is = c.getResourceAsStream(resourceRelativePath);
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);
            String line = null;
            int start, end;
            List arrayList = new LinkedList();
            while ((line = reader.readLine()) != null) {
                if (line.length() != 0 && !line.startsWith("#")) {
                    start = 0;
                    while (true) {
                        end = line.indexOf('|', start);
                        if (end < 0) break;
                        arrayList.add(line.substring(start, end));
                        start = end + 1;
                    }
                    // A trailing field is added only when it is non-empty: "a|b|" gives {a,b},
                    // while "a||b" gives {a,"",b}.
                    if (start < line.length()) {
                        arrayList.add(line.substring(start));
                    }
                    String tokens[] = new String[arrayList.size()];
                    arrayList.toArray(tokens);
                    resource.add(tokens);
                    // The buffer is reused for every line, so it must be cleared after each copy.
                    arrayList.clear();
                }
            }
        } catch (Exception e) {
            resource = null;
            System.err.println("There is no function ui locale resources.");
        } finally {
            IOUtils.closeQuietly((Closeable) is);
        }
        return resource;
    }
    
    /**
     * Returns the stored string; on first use, it writes and commits the default two names and
     * then reads them back.
     */
    private static String loadRecentFunctionString(SharedPreferences store) {
        
        // look at the predefined recent function string is stored 
        String recentString = store.getString("RecentFunction", null);
        
        // if the first time, create the recent function string
        if (recentString == null) {
            SharedPreferences.Editor editor = store.edit();
            
            recentString = "SUM|AVERAGE";
            editor.putString("RecentFunction", recentString);
            // commit writes synchronously, so the read that follows sees the new value.
            editor.commit();
            
            recentString = store.getString("RecentFunction", null);
        }
        
        return recentString;
    }
    
    /**
     * Ignores names the registry cannot resolve. The registry's name moves to the front, its
     * earlier occurrence is removed, and the first ten names are stored, each followed by '|'. For
     * example, stored "SUM|AVERAGE" plus MAX gives "MAX|SUM|AVERAGE|"; adding SUM after that gives
     * "SUM|MAX|AVERAGE|".
     */
    static public void addRecentFunction(Context context, String funcName) {
        FunctionInfo finfo = FunctionRegistry.lookup(functionResolver.resolveId(funcName), funcName);
        
        if (finfo != null) {
            List funcList = new ArrayList();
            
            SharedPreferences pref = context.getSharedPreferences("RecentFunction", Context.MODE_PRIVATE);
            String recentString = loadRecentFunctionString(pref);
            
            StringTokenizer token = new StringTokenizer(recentString, "|");
            // stored recent function list is just a string so put the tokens in string array 
            while (token.hasMoreElements()) {
                funcList.add((String) token.nextElement());
            }
            
            // if the function already exists then remove it
            int index = funcList.indexOf(finfo.getName());
            if (index >= 0)
                funcList.remove(index);
            
            funcList.add(0, finfo.getName());
            
            // save the modified list
            StringBuilder buff = new StringBuilder();
            for (int i=0; i<10 && i<funcList.size(); i++) {
                buff.append((String) funcList.get(i));
                buff.append('|');
            }
            
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("RecentFunction", buff.toString());
            editor.commit();
            
            while (token.hasMoreElements()) {
                String name = (String) token.nextElement();
                FunctionInfo func = FunctionRegistry.lookup(functionResolver.resolveId(name), name);
                
                if (func != null) addFunction(recentList, func.getName());
            }
        }
    }
}
