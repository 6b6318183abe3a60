package com.tf.calc.filter.html.write;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 대상 객체를 StringWriter에 통해 HTML로 출력하는 class.
 */
public class HtmlStringExporter extends HtmlExporter {
	private StringWriter sw;

    /**
     * 생성자
     */
	public HtmlStringExporter(String pWebPointer) {
		super(pWebPointer, null);
	}

    /**
     * html을 출력한다.
     * @param pParam : 출력할 오브젝트.
     * @return true : 내부에서 export가 실행되었음. false : 출력하지 않았음.
     */
	@Override
	public boolean export(IHtmlExportable pParam) throws IOException {
		boolean res = true;
		if(!super.export(pParam)){
			// Only type 5, the single-document form, is written to the string when the base
			// exporter declines; any other type makes the method return false.
			if(pParam.getExportType() == 5){
				sw = new StringWriter();
				Writer writer = new BufferedWriter(sw);
				
				pParam.doExport(writer);
				// Closing flushes the BufferedWriter; without it the StringWriter could stay
				// partly empty.
				writer.close();
			}else{
				res = false;
			}
		}
		return res;
	}

	/**
	 * 지원하지 않는다.
	 * @param pParam
	 * @throws IOException
	 */
	@Override
	public void doExport(Writer pParam) throws IOException {
		throw new IOException("Not support !");
	}

	public String getHtmlString(){
		// This throws NullPointerException unless export has already written a type 5 document.
		return sw.toString();
	}

	/**
	 * 상대적인 파일의 위치를 반환한다. 링크 생성할 때 사용됨.
	 * @param pParam - 공통적인 파일을 가져올때는 null로 지정한다.
	 * @return 현재 파일에서 접근해야하는 파일의 상대경로.
	 */
	@Override
	public String getUrl(IHtmlExportable pParam, boolean pIsNeedPath){
		String folder = "";
		if(prefixUrl != null){
			folder = prefixUrl;
		}
		if(pIsNeedPath){
			if(pParam != null){
				// With a path, the result is prefix + filePath + folder + export name; without
				// one, it is the prefix followed by just the name, and an empty string when both
				// the prefix and the parameter are null.
				folder = folder + filePath + this.getFolder() + pParam.getExportName();
			}else{
				folder = folder + filePath + this.getFolder();
			}
		}else{
			if(pParam != null){
				folder = folder + pParam.getExportName();
			}
		}
		return folder;
	}

	
}
