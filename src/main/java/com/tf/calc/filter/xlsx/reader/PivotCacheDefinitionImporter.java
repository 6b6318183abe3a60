package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.BlankItem;
import com.tf.calc.doc.pivot.BooleanItem;
import com.tf.calc.doc.pivot.CalculatedField;
import com.tf.calc.doc.pivot.ConsolidationCacheSource;
import com.tf.calc.doc.pivot.DateItem;
import com.tf.calc.doc.pivot.DateSharedItem;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.ErrorItem;
import com.tf.calc.doc.pivot.FieldNameIterator;
import com.tf.calc.doc.pivot.GroupingField;
import com.tf.calc.doc.pivot.ItemList;
import com.tf.calc.doc.pivot.NamedRangeSource;
import com.tf.calc.doc.pivot.NormalField;
import com.tf.calc.doc.pivot.NumberItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.calc.doc.pivot.PivotCacheUpdate;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFormula;
import com.tf.calc.doc.pivot.PivotName;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.PivotSourceInfo;
import com.tf.calc.doc.pivot.ScenarioCacheSource;
import com.tf.calc.doc.pivot.SharedItemsField;
import com.tf.calc.doc.pivot.SheetRangeSource;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.common.framework.context.ContextKeys;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.ods.util.OdsReadUtil;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.ExternalReference;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.util.FlagUtils;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class PivotCacheDefinitionImporter extends XMLPartImporter
{
    private ConnectionsImporter connectionsImporter;

    CalcDocument book;
    
    PivotCache pivotCache;
    PivotCacheRecordsImporter recordsImporter;
    String id;
    
    
    ItemList sharedItems;
    
    String namedRange;
    ExternalReference uniString;
    String refreshedDate;
    String refreshedBy;
    String refreshOnLoad;
    String formula;
    String sheetname;
    String saveData;
    String ref;
    String pivotCacheFieldName;

    String[][] pageFieldNames;
    String[] results;
    
    int numFmtId;
    int rangeIndex = 0;
    int pageFieldsCount;
    int pageFieldCount;
    int pageItemIndex = 0;
    int rangeCount;
    int[][] pageFieldIndexex;
    int groupItemCount;
    int groupItemRefCount;
    
    PivotCacheSource cacheSource;
    PivotField2 absCacheField;
    
    public static final String STR_GROUP_BY_YEAR = "years";
    public static final String STR_GROUP_BY_QUARTER = "quarters";
    public static final String STR_GROUP_BY_MONTH = "months";
    public static final String STR_GROUP_BY_DAY = "days";
    public static final String STR_GROUP_BY_HOUR = "hours";
    public static final String STR_GROUP_BY_MINUTE = "minutes";
    public static final String STR_GROUP_BY_SECOND = "seconds";
    public static final String STR_GROUP_BY_NUMERIC = "";
    
    
    public PivotCacheDefinitionImporter(Workbook2 workbook, XMLPartImporter parent, PartStream stream, String tagName, DocumentSession session) throws PartNotFoundException 
    {
        super(parent, stream, tagName, session);
        
        book = (CalcDocument) workbook;
        pivotCache = new PivotCache();
    }

    @Override
    protected void initTagActions()
    {
        actions.put("pivotCacheDefinition",    new PivotCacheDefinition());    
        actions.put("cacheSource",             new CacheSource());
        actions.put("consolidation",           new Consolidation());
        actions.put("pages",                   new Pages());
        actions.put("page",                    new Page());
        actions.put("pageItem",                new PageItem());
        actions.put("rangeSets",               new RangeSets());
        actions.put("rangeSet",                new RangeSet());
        actions.put("worksheetSource",         new WorksheetSource());
        actions.put("cacheFields",             new CacheFields());
        actions.put("cacheField",              new _CacheField());
        actions.put("extLst",                  new ExtLst());
        actions.put("fieldGroup",              new FieldGroup());
        actions.put("discretePr",              new DiscretePr());
        actions.put("x",                       new X());
        actions.put("rangePr",                 new RangePr());
        actions.put("groupItems",              new GroupItems());
        actions.put("sharedItems",             new _SharedItems());
        actions.put("b",                       new B());
        actions.put("d",                       new D());
        actions.put("e",                       new E());
        actions.put("m",                       new M());
        actions.put("n",                       new N());
        actions.put("s",                       new S());
        actions.put("calculatedItems",         new CalculatedItems());
        actions.put("calculatedItem",          new CalculatedItem());
        actions.put("calculatedMembers",       new CalculatedMembers());
        actions.put("calculatedMember",        new CalculatedMember());        
    }
    
    @Override
    protected TagAction createTagAction(String name) 
    {
        TagAction result = null;
        if (name.equals("pivotCacheDefinition")) 
        {
            result = new PivotCacheDefinition();
        } else if (name.equals("cacheSource")) 
        {
            result = new CacheSource();
        } else if (name.equals("consolidation")) 
        {
            result = new Consolidation();
        } else if (name.equals("pages")) 
        {                       
            result = new Pages();
        } else if (name.equals("page")) 
        {   
        	result = new Page();
        } else if (name.equals("pageItem")) 
        {               
            result = new PageItem();
        } else if (name.equals("rangeSets")) 
        {   
        	result = new RangeSets();
        } else if (name.equals("rangeSet")) 
        {           
            result = new RangeSet();
        } else if (name.equals("worksheetSource")) 
        {
            result = new WorksheetSource();
        } else if (name.equals("cacheFields")) 
        {
            result = new CacheFields();        
        } else if (name.equals("_cacheField")) 
        {
            result = new _CacheField();
        } else if (name.equals("extLst")) 
        {
            result = new ExtLst();
        }
        else if (name.equals("fieldGroup")) 
        {
        	result =	new FieldGroup();
        }
        else if(name.equals("discretePr"))
        {
        	result = new DiscretePr();
        }
        else if(name.equals("x"))
        {
        	result = new X();
        }
        else if(name.equals("rangePr"))
        {
        	result = new RangePr();
        }
        else if(name.equals("groupItems"))
        {
        	result = new GroupItems();
        }
        else if(name.equals("sharedItems"))
        {
        	result = new _SharedItems();
        }
        else if(name.equals("b"))
        {
        	result = new B();
        }
        else if(name.equals("d"))
        {
        	result = new D();
        }
        else if(name.equals("e"))
        {
        	result = new E();
        }
        else if(name.equals("m"))
        {
        	result = new M();
        }
        else if(name.equals("n"))
        {
        	result = new N();
        }
        else if(name.equals("s"))
        {
        	result = new S();
        }
        else if(name.equals("calculatedItems"))
        {
        	result = new CalculatedItems();
        }
        else if(name.equals("calculatedItem"))
        {
        	result = new CalculatedItem();
        }
        else if(name.equals("calculatedMembers"))
        {
        	result = new CalculatedMembers();
        }
        else if(name.equals("calculatedMember"))
        {
        	result = new CalculatedMember();
        }
        return result;
    }
    
    
    private class PivotCacheDefinition extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		if (getParent() == null || (!getParent().equals("ext"))) 
            {   
    			id = attributes.getValue("r:id");
    			refreshedDate = attributes.getValue("refreshedDate");
    			refreshedBy = attributes.getValue("refreshedBy");
    			saveData = attributes.getValue("saveData");
    			refreshOnLoad = attributes.getValue("refreshOnLoad");
            }
    	}
    }
    
    private class CacheSource extends TagAction
    {
    	String cacheType;
    	String connectionId;
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		cacheType = attributes.getValue("type");
			connectionId = attributes.getValue("connectionId");
    	}
    	
    	@Override
    	public void end(String name)
    	{
    		if (cacheType.equals("worksheet")) 
			{
				SheetModel model = book.getSheet(book.getSheetIndex(sheetname));

				if(ref != null && uniString != null)
				{
					CellRange range = new CellRange();
					CellRangeUtil.parseRange(null, range, 0, 0, ref, false);
					PivotRangeSource pivotRangeSource = new SheetRangeSource(uniString, range);
					pivotRangeSource.setType((byte) 0);
					cacheSource = new WorksheetCacheSource(book, pivotRangeSource);
				}
				else if(ref != null && model != null)
				{
					CellRange range = new CellRange();
					CellRangeUtil.parseRange(model, range, 0, 0, ref, false);
					PivotRangeSource pivotRangeSource = new SheetRangeSource(model, range);
					pivotRangeSource.setType((byte) 0);
					cacheSource = new WorksheetCacheSource(book, model, range);
				}
				else if (namedRange != null )
				{
					NamedRangeSource namedRangeSource = new NamedRangeSource();
					namedRangeSource.name = namedRange;
					namedRangeSource.setType((byte) 0);
					cacheSource = new WorksheetCacheSource(book, namedRangeSource);
				}
			}
			else if (cacheType.equals("external")) 
			{
				cacheSource = new PivotSourceInfo();
			} 
			else if (cacheType.equals("consolidation")) 
			{                
				fillUnsupportedList(ContextKeys.UNSUPPORTED_CONSOLIDATION);				
			} 
			else if (cacheType.equals("scenario")) 
			{              
				cacheSource = new ScenarioCacheSource();
				fillUnsupportedList(ContextKeys.UNSUPPORTED_SCENARIO);				
			}
			try 
			{
			    pivotCache.cacheSource = cacheSource;
            } 
			catch (PivotCacheException e) 
            {
	            e.printStackTrace();
            }
			if (refreshedDate != null) 
			{
				pivotCache.refreshedDate = Double.parseDouble(refreshedDate);
			}
			if (refreshedBy != null) 
			{
				pivotCache.refreshedBy = refreshedBy;
			}
			if (saveData != null) 
			{
				pivotCache.setSaveData(XlsxReadUtil.isTrue(saveData));
			}
			if (refreshOnLoad != null) 
			{
				pivotCache.setRefreshOnLoad(XlsxReadUtil.isTrue(refreshOnLoad));
			}
    	}	    	
    }
    
    
    private class Consolidation extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {   
    		cacheSource = new ConsolidationCacheSource();
    	}
    }

    private class Pages extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		String countString = attributes.getValue("count");

			if (countString != null) {
				pageFieldsCount = Math.max(0, Integer.parseInt(countString));
			}
    	}    	
    	@Override
    	public void end(String name)
    	{	    		
    		if(cacheSource instanceof ConsolidationCacheSource){
    			((ConsolidationCacheSource)cacheSource).pageFieldNames = pageFieldNames;
    		}
    	}
    }
    
    private class Page extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		String countString = attributes.getValue("count");
			if (countString != null) {
				pageFieldCount = Math.max(0, Integer.parseInt(countString));
				pageFieldNames = new String[pageFieldsCount][];
				results = new String[pageFieldCount];				
			}    		
		}    	
    	@Override
    	public void end(String name)
    	{	    		
    		if (pageFieldNames != null && pageFieldNames.length > 0)
    		{
    			pageFieldNames[0] = results;
    		}
    	}    	
    }
    
    private class PageItem extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		if(cacheSource instanceof ConsolidationCacheSource && results != null && pageItemIndex < pageFieldCount && pageItemIndex < results.length)
    		{    			
    			String value = attributes.getValue("name");
                StringItem item = new StringItem(value);
    			results[pageItemIndex] = item.text;
    			pageItemIndex++;
    		}    		
    	}
    }
    
    private class RangeSets extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		if(cacheSource instanceof ConsolidationCacheSource)
			{
				String value = attributes.getValue("count");

				if (value != null) {
					rangeCount = Math.max(0, Integer.parseInt(value));
					pageFieldIndexex = new int[rangeCount][pageFieldsCount];
				}
			}    		
    	}    	
    	@Override
    	public void end(String name)
    	{   		
    		if(cacheSource instanceof ConsolidationCacheSource) {
    			((ConsolidationCacheSource)cacheSource).pageFieldIndexes = pageFieldIndexex;  
    		}
    	}
    }
    private class RangeSet extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {    		
    		if(cacheSource instanceof ConsolidationCacheSource)
			{
				PivotRangeSource pivotSource = null;

				String refString = attributes.getValue("ref");

				if (refString != null) 
				{
					String sheetNameString = attributes.getValue("sheet");

					if (sheetNameString != null) 
					{
						CellRange range = new CellRange();
						SheetModel model = book.getSheet(book.getSheetIndex(sheetNameString));
						CellRangeUtil.parseRange(model, range, 0, 0, refString, false);
						pivotSource = new SheetRangeSource(model, range); 
						pivotSource.setType((byte) 0);
					}
				} 

				String nameString = attributes.getValue("name");

				if (nameString != null) 
				{						
					NamedRangeSource namedRangeSource = new NamedRangeSource();
					namedRangeSource.name = nameString;
					namedRangeSource.setType((byte) 1);
					pivotSource = namedRangeSource;
				}
				((ConsolidationCacheSource)cacheSource).addRangeSource(pivotSource);
				if (pageFieldIndexex == null || rangeIndex >= pageFieldIndexex.length
						|| pageFieldIndexex[rangeIndex].length < pageFieldsCount)
				{
					return;
				}
				switch (pageFieldsCount) 
				{
				case 1:
					pageFieldIndexex[rangeIndex][0] = Integer.parseInt(attributes.getValue("i1"));
					rangeIndex++;
					break;
				case 2:
					pageFieldIndexex[rangeIndex][1] = Integer.parseInt(attributes.getValue("i2"));
					rangeIndex++;
					break;
				case 3:
					pageFieldIndexex[rangeIndex][2] = Integer.parseInt(attributes.getValue("i3"));
					rangeIndex++;
					break;
				case 4:
					pageFieldIndexex[rangeIndex][3] = Integer.parseInt(attributes.getValue("i4"));
					rangeIndex++;
					break;
				default:
					break;
				}
			}
    	}
    }
    
    private class WorksheetSource extends TagAction
    {
    	private String rId;

		@Override
		public void start(String uri, Attributes attributes) 
        {   
    		ref = attributes.getValue("ref");
    		String sheetNameString = attributes.getValue("sheet");
    		
    		if (sheetNameString != null) 
    		{
    			sheetname = sheetNameString;
    		}
    		rId = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
    				"id");
    		
    		if (rId != null) 
    		{
    			uniString = getExternalRelationship(rId,sheetname);
    		}    		
    		namedRange = attributes.getValue("name");    	
    	}
		
		
		private ExternalReference getExternalRelationship(String rId,String sheetName)
		{
			int pathEncodingScheme;
			String encodingString="";
			Relationship pkgRel = null;
			String resolve = null;
			if (rId != null) 
			{
				pkgRel = rels.getRelationship(rId);    				
				if(null == pkgRel){
					return null;
				}
				encodingString = pkgRel.target.toString();
			
				String old = "%20";
				String replacement = " ";    				// decode spaces in path
				encodingString = encodingString.replace(old, replacement);

				// use '/' as the separator while inspecting the path
				encodingString = encodingString.replace('\\', '/');
				String prefix = "file:///";    //remove physical file system prefix
				
				int index = encodingString.indexOf(prefix);				
				if (encodingString.indexOf('/') == -1) 
				{
					pathEncodingScheme = -1;
				} 
				else 
				{
					if (index >= 0) 
					{
                        int pathlength = prefix.length();
                        encodingString = encodingString.substring(pathlength).replace('/', '\\');
                        pathEncodingScheme = 1;
					} 
					else if (encodingString.charAt(0) == '/') 
					{ //remove leading '/' to make path relative
						pathEncodingScheme = 2;
						int pathlength = 1;
                        encodingString = encodingString.substring(pathlength);
					} 
					else 
					{
						pathEncodingScheme = -1;
					}
				}    				
			} 
			else 
			{
				pathEncodingScheme = -1;
			}
			String old = "\\\\";
			encodingString=encodingString.replace(old, "@");
			char replacement = '\u0003';
			encodingString=encodingString.replace('\\', replacement);
			resolve = getEncodingString(encodingString,sheetName);
			
			return new ExternalReference(resolve, null,
                1, pathEncodingScheme);   
        }
		private String getEncodingString(String encodingString,String sheetName)
		{
			if (encodingString != null && encodingString.contains("\u0003")) 
			{
				int index = encodingString.lastIndexOf("\u0003");
				if (index != -1) {
					String path = encodingString.substring(index + 1,encodingString.length());
					String extName = "[" + path + "]" + sheetName;
					encodingString = encodingString.substring(0, index + 1) + extName;
				}
			}
			
			return encodingString;
		}
    }
    
    private class CacheFields extends TagAction
    {   	
    	@Override
    	public void end(String name)
    	{   		
    		if(id != null)
    		{
    			try 
    	            {
	                recordsImporter = (PivotCacheRecordsImporter) getPartImporter(book, id, null);
	                recordsImporter.pivotCache = pivotCache;
	                recordsImporter.doImport();
                } catch (PartNotFoundException e) 
                {
	                e.printStackTrace();
                }
    		}
    		else if(pivotCache.cacheSource.getSourceType() == 1)
    		{
				try 
	            {
					PivotCache cache = pivotCache;
					CalcDocument document = book;
					cache.cacheSource.setDocument(document);
		            PivotCacheUpdate pivotCacheUpdate = new PivotCacheUpdate();
		            for (int i = 0; i < cache.fields.size(); i++)
		            {
		            	((PivotField2) cache.fields.get(i)).updated = false;
		            }
		            document.fireEvent(new CVEvent(document, "pivotCacheFieldUpdate", null, null));

		            // names of the leading fields, up to the first flagged one
		            List fields = cache.fields;
		            ArrayList<String> names = new ArrayList<String>(fields.size());
		            for (PivotField2 field : (List<PivotField2>) fields)
		            {
		            	if (FlagUtils.isSet(field.flags, 32768) || FlagUtils.isSet(field.flags, 16) && field.groupItemRefCount > 0)
		            	{
		            		break;
		            	}
		            	names.add(field.name);
		            }
		            List<String> remainingNames = (List<String>) names.clone();
		            FieldNameIterator fieldNames = cache.cacheSource.getFieldNames();
		            HashMap nameMap = new HashMap();
		            int size = names.size();
		            List newFields = new ArrayList(size);

		            // rebuild the field list from the source's current field names
		            while (fieldNames.hasNext())
		            {
		            	String fieldName = fieldNames.next();
		            	if (fieldName.length() == 0)
		            	{
		            		throw new PivotCacheException((byte) 0);
		            	}
		            	String uniqueName = cache.getUniqueName(nameMap, fieldName, 1);
		            	int index = names.indexOf(uniqueName);
		            	PivotField2 field;
		            	if (index >= 0)
		            	{
		            		field = (PivotField2) cache.fields.get(index);
		            		if (field instanceof SharedItemsField && !((PivotField2) cache.fields.get(index)).updated)
		            		{
		            			((SharedItemsField) field).reset();
		            		}
		            		remainingNames.remove(uniqueName);
		            	}
		            	else
		            	{
		            		field = new NormalField(uniqueName);
		            	}
		            	newFields.add(field);
		            }

		            // keep the remaining fields whose base field is still present
		            if (size < cache.fields.size())
		            {
		            	for (; size < cache.fields.size(); size++)
		            	{
		            		PivotField2 field = (PivotField2) cache.fields.get(size);
		            		if (remainingNames.size() > 0)
		            		{
		            			String baseName = ((PivotField2) cache.fields.get(field.baseField)).name;
		            			if (remainingNames.indexOf(baseName) == -1)
		            			{
		            				newFields.add(field);
		            				int baseIndex = PivotCache.findFieldIndex(newFields, baseName);
		            				if (field.baseField != baseIndex)
		            				{
		            					field.baseField = baseIndex;
		            				}
		            			}
		            		}
		            		else
		            		{
		            			newFields.add(field);
		            		}
		            	}
		            }
		            cache.fields = newFields;
	                cache.applyUpdate(pivotCacheUpdate);
	                cache.modified = false;
	            } 
				catch (PivotCacheException e)
	            {
		            e.printStackTrace();
	            }
    		}
    	}    	
    }
    
    private class _CacheField extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {    		    		    		
    		pivotCacheFieldName = attributes.getValue("name");    		
    		String numberFormatIdValue = attributes.getValue("numFmtId");    		
    		if (numberFormatIdValue != null) 
    		{
    			numFmtId = Integer.parseInt(numberFormatIdValue);
    		}    		
    		formula = attributes.getValue("formula");    		
    		if(pivotCacheFieldName != null)
    		{
    			if (formula != null) 
    			{                    
    				absCacheField = new CalculatedField(pivotCacheFieldName);
    				PivotFormula pf = new PivotFormula(formula);
    				pf.setPivotName(new PivotName());
    				((CalculatedField)absCacheField).formula = pf;
    			} 
    			else 				  
    			{
    				absCacheField = new NormalField(pivotCacheFieldName, false);
    			}
    		}
    	}
    	@Override
    	public void end(String name)
	    {
			if(absCacheField instanceof NormalField)
			{
				((NormalField)absCacheField).sharedItems = sharedItems;
			}
			else if(absCacheField instanceof DateSharedItem)
			{
			    ((DateSharedItem)absCacheField).sharedItems = sharedItems; 
			}			
	        if(numFmtId >= 0)
	    	{
	    		absCacheField.numFmtId = (short)numFmtId;
	    	}
	        pivotCache.addField(absCacheField);
	    }	    
    }
    
    private class ExtLst extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {   		
    	}
    }
        
    private class FieldGroup extends TagAction
    {
    	int fieldBase;
    	int parent;
    	@Override
    	public void start(String uri, Attributes attributes) 
        {   
			String base = attributes.getValue("base");
			if (base != null) 
			{
				fieldBase = Integer.parseInt(base);						
			}
			
			String par = attributes.getValue("par");
			if (par != null) 
			{
				parent = Integer.parseInt(par);						
			}
    	}    	
    	@Override
    	public void end(String name)
    	{   		
    		absCacheField.baseField = fieldBase;
    		absCacheField.parentField = parent;
    		absCacheField.groupItemCount = groupItemCount;
    		absCacheField.groupItemRefCount = groupItemRefCount;
    	}
    }
        
    private class DiscretePr extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {   
    		if(pivotCacheFieldName != null){
    		    absCacheField = new DiscreteGroupingField(pivotCacheFieldName);
    		}
			String count = attributes.getValue("count");
			if (count != null) 
			{
				groupItemRefCount = Integer.parseInt(count);						
			}
			
    	}
    }
    
    private class GroupItems extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {    		
			String count = attributes.getValue("count");
			if (count != null) 
			{
				groupItemCount = Integer.parseInt(count);						
			}    		
    	}    	
    }
    
    private class RangePr extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {   				
			if(pivotCacheFieldName != null){
				absCacheField = new DateSharedItem(pivotCacheFieldName,false);
			}
			
			String groupBy = attributes.getValue("groupBy");

			if (groupBy != null) 
			{
				String startdate = attributes.getValue("startDate");

				if (startdate != null) 
				{
					NumberItem n = new DateItem(OdsReadUtil.convertDateItemToDouble(book,startdate));
					((DateSharedItem)absCacheField).startValue = n.value;
				}

				String endDate = attributes.getValue("endDate");
				
				if (endDate != null) 
				{					
					NumberItem n = new DateItem(OdsReadUtil.convertDateItemToDouble(book,endDate));
					((DateSharedItem)absCacheField).endValue = n.value;
				}
			
				if (groupBy.equals(STR_GROUP_BY_DAY))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_DAY;
				}
				else if (groupBy.equals(STR_GROUP_BY_HOUR))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_HOUR;
				}
				else if (groupBy.equals(STR_GROUP_BY_MINUTE))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_MINUTE;
				}
				else if (groupBy.equals(STR_GROUP_BY_MONTH))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_MONTH;
				}
				else if (groupBy.equals(STR_GROUP_BY_QUARTER))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_QUARTER;
				}
				else if (groupBy.equals(STR_GROUP_BY_SECOND))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_SECOND;
				}
				else if (groupBy.equals(STR_GROUP_BY_YEAR))
				{
					((DateSharedItem)absCacheField).groupBy = STR_GROUP_BY_YEAR;
				}    			
			}

			else
			{
				String startNum = attributes.getValue("startNum");
				if (startNum != null) 
				{
					NumberItem n = new NumberItem(Double.parseDouble(startNum));
					((DateSharedItem)absCacheField).startValue = n.value;
				}

				String endNum = attributes.getValue("endNum");
				if (endNum != null) 
				{						
					NumberItem n = new NumberItem(Double.parseDouble(endNum));
					((DateSharedItem)absCacheField).endValue = n.value;
				}
				
				String groupInterval = attributes.getValue("groupInterval");

				if (groupInterval != null) 
				{
					double groupIntervalvalue = Double.parseDouble(groupInterval);
					((DateSharedItem)absCacheField).groupInterval = groupIntervalvalue;					
				}
			}    		
    	}    	    	
    }
    
    private class _SharedItems extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {    
    		sharedItems = new ItemList();
    	}
    }
    
    private class B extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {   
    		String parent = getParent();
    		String value = attributes.getValue("v");
    		BooleanItem item = new BooleanItem(XlsxReadUtil.isTrue(value));

			if (value != null) 
			{
				if(parent.equals("groupItems"))
				{
					if(absCacheField instanceof DateSharedItem)
					{
						((GroupingField)absCacheField).addItem(item);
					}
					else if(absCacheField instanceof DiscreteGroupingField)
					{
						((GroupingField)absCacheField).addItem(item);
					}
				}
				else if(parent.equals("sharedItems"))
				{
					sharedItems.addItem(item);   		
				}
			}
    	}
    }
    
    private class CalculatedItems extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
			attributes.getValue("count");
		}
    }
    
    private class CalculatedItem extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes)
    	{
    		attributes.getValue("field");
    		attributes.getValue("formula");
    	}
    }
    
    private class CalculatedMembers extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		attributes.getValue("count");
		}
    }
    
    private class CalculatedMember extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes)
    	{
    		attributes.getValue("hierarchy");
    		attributes.getValue("memberName");
    		attributes.getValue("name");
    		attributes.getValue("parent");
    		attributes.getValue("set");
    	}
    }
    
    private class X extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {    		    		  
    		String value = attributes.getValue("v");
			if (value != null  && absCacheField instanceof DiscreteGroupingField) 
			{
				int index = Integer.parseInt(value);
				if(index >= 0 && index < groupItemRefCount)
				{
					((DiscreteGroupingField)absCacheField).addIndex(index);   		
				}
			}
    	}    	
    }
    private class D extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
			String value = attributes.getValue("v");
    		String parent = getParent();
    		DateItem dateItem = new DateItem(OdsReadUtil.convertDateItemToDouble(book,value));

			if (value != null)
			{
				if(parent.equals("groupItems"))
				{
					if(absCacheField instanceof DateSharedItem)
					{
						((GroupingField)absCacheField).addItem(dateItem);
					}
					else if(absCacheField instanceof DiscreteGroupingField)
					{
						((GroupingField)absCacheField).addItem(dateItem);
					}
				}
				else if(parent.equals("sharedItems"))
				{
					sharedItems.addItem(dateItem);   		
				}
			}
    	}
    }    
    private class E extends TagAction
    {
    	byte ptg;
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		String parent = getParent();
    		String value = attributes.getValue("v");

			if (value != null)
			{
				if(value.equals("#DIV/0!")) 
				{
				    ptg=7;
				} 
				else if(value.equals("#N/A"))
				{
				    ptg=42;
				}
				else if(value.equals("#NAME?")) 
				{
				    ptg=29;
				}
				else if(value.equals("#NULL!")) 
				{
				    ptg=0;
				}
				else if(value.equals("#NUM!")) 
				{
				    ptg=36;
				}
				else if(value.equals("#REF!")) 
				{
				    ptg=23;
				}
				else if(value.equals("#VALUE!")) 
				{
				    ptg=15;
				}
				ErrorItem errorItem = new ErrorItem(ErrorCodes.getErrorValue(ptg));				
				if(parent.equals("groupItems"))
				{
					if(absCacheField instanceof DateSharedItem)
					{
						((GroupingField)absCacheField).addItem(errorItem);
					}
					else if(absCacheField instanceof DiscreteGroupingField)
					{
						((GroupingField)absCacheField).addItem(errorItem);
					}
				}
				else if(parent.equals("sharedItems"))
				{
					sharedItems.addItem(errorItem);
				}
			}
		}
    }
    
    private class M extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		String parent = getParent();    		
    		BlankItem blankItem = new BlankItem();
    		if(parent.equals("groupItems"))
    		{
    			if(absCacheField instanceof DateSharedItem)
    			{
    				((GroupingField)absCacheField).addItem(blankItem);
    			}
    			else if(absCacheField instanceof DiscreteGroupingField)
    			{
    				((GroupingField)absCacheField).addItem(blankItem);
    			}
    		}
    		else if(parent.equals("sharedItems"))
    		{
    			sharedItems.addItem(blankItem);   		
			} 
		}
    }

    private class N extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        { 
    		String value = attributes.getValue("v");
    		String parent = getParent();
    		double numValue = Double.parseDouble(value);
    		NumberItem item = null ;
    		if ((int)numValue == numValue) 
    		{
    			item = new NumberItem((int)numValue);
			}
    		else{
    			item = new NumberItem(numValue);
    		}    		

			if (value != null)
			{
				if(parent.equals("groupItems"))
				{
					if(absCacheField instanceof DateSharedItem)
					{
						((GroupingField)absCacheField).addItem(item);
					}
					else if(absCacheField instanceof DiscreteGroupingField)
					{
						((GroupingField)absCacheField).addItem(item);
					}
				}
				else if(parent.equals("sharedItems"))
				{
					sharedItems.addItem(item);   		
				}
			}
    	}
    }
    
    private class S extends TagAction
    {
    	@Override
    	public void start(String uri, Attributes attributes) 
        {
    		String parent = getParent();
    		String value = attributes.getValue("v");
    		StringItem item = new StringItem(value);

			if (value != null)
			{
				if(parent.equals("groupItems"))
				{
					if(absCacheField instanceof DateSharedItem)
					{
						((GroupingField)absCacheField).addItem(item);
					}
					else if(absCacheField instanceof DiscreteGroupingField)
					{
						((GroupingField)absCacheField).addItem(item);
					}
				}
				else if(parent.equals("sharedItems"))
				{
					sharedItems.addItem(item);   		
				}
			}
    	}
    }
    
    
    public PivotCache getPivotCache() 
    {
        return pivotCache;
    }
    
}
