package com.tf.calc.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.io.XFile;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.model.ExternalLinksTable;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFPivotTable;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTExternalCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's .xlsx writer (export 254): a book saved by CalcXlsxWriter reads back to
 * the same values, formulas, styles and merges, in the editor's reader (XlsxLoader) and in POI's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalcXlsxWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writeXlsxAndReadItBack() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel data = (SheetModel) book.addSheet("Data");
		SheetModel other = (SheetModel) book.addSheet("Other");
		CellFont font = (CellFont) book.fonts.getFont(0).clone();
		font.setBold(true);
		CellFormat format = CellFormat.createDefault();
		format.fontIndex = (short) book.fonts.addFont(font);
		format.numberFormatIndex = (short) book.formats.addFormat("0.000");
		format.fillPattern = 1;
		format.clrBtnForegroundColor = 13;
		int xf = book.cellFormats.addFormat(format);
		data.setCell(0, 0, "Tea & <milk>");
		data.setCell(0, 1, Double.valueOf(2.5), xf);
		data.setCell(0, 2, Boolean.TRUE);
		data.setCell(1, 1, Double.valueOf(4));
		data.setCellFormula(1, 2, "=SUM(B1:B2)*2");
		other.setCell(0, 0, Double.valueOf(40));
		data.setCellFormula(1, 3, "=Other!A1+B1");
		data.merge(new CellRange(3, 0, 4, 2));

		File out = write(book);

		CalcDocument back = read(out);
		SheetModel sheet = back.getSheet(0);
		assertEquals("Other", back.getSheet(1).getName());
		assertEquals("Tea & <milk>", sheet.getValue(0, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("=SUM(B1:B2)*2", sheet.getCellFormula(1, 2));
		assertEquals(13.0, sheet.getNumberValue(1, 2), 0);
		assertEquals("=Other!A1+B1", sheet.getCellFormula(1, 3));
		CellFormat read = sheet.getCellFormat(0, 1);
		assertEquals("0.000", back.formats.getFormatCode(read.numberFormatIndex));
		assertTrue(back.fonts.getFont(read.fontIndex).isBold());
		assertEquals(1, read.fillPattern);
		assertEquals(13, read.clrBtnForegroundColor);
		assertTrue(sheet.isMergedCell(4, 2));

		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			assertEquals("Data", poi.getSheetName(0));
			Cell sum = poi.getSheetAt(0).getRow(1).getCell(2);
			assertEquals("SUM(B1:B2)*2", sum.getCellFormula());
			assertEquals(13.0, sum.getNumericCellValue(), 0);
			assertEquals("Other!A1+B1", poi.getSheetAt(0).getRow(1).getCell(3).getCellFormula());
			Cell styled = poi.getSheetAt(0).getRow(0).getCell(1);
			assertEquals("0.000", styled.getCellStyle().getDataFormatString());
			assertTrue(poi.getFontAt(styled.getCellStyle().getFontIndex()).getBold());
			assertEquals("Tea & <milk>", poi.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			assertTrue(poi.getSheetAt(0).getRow(0).getCell(2).getBooleanCellValue());
			assertEquals("A4:C5", poi.getSheetAt(0).getMergedRegion(0).formatAsString());
		}
	}

	/**
	 * A pivot table goes out as its table and cache parts, with the layout worked out from its
	 * axes, and comes back on its sheet over the cache, summing as before.
	 */
	@Test
	public void pivotTableWritesAndReadsBack() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		Object[][] data = { { "Region", "Sales" }, { "East", 10d }, { "West", 5d }, { "East", 7d } };
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < 2; c++) {
				s.setCell(r, c, data[r][c]);
			}
		}
		PivotCache cache = PivotCache.fromRange(s, new CellRange(0, 0, 3, 1));
		book.addPivotCache(cache);
		PivotTableModel table = new PivotTableModel(cache, new CellRange(5, 3, 5, 3), s, "PivotTable1", true);
		s.pivotTables.add(table);
		table.addRowField(0);
		table.addDataField(1, PivotDataField.SUM);

		File out = write(book);

		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			XSSFPivotTable pivot = poi.getSheetAt(0).getPivotTables().get(0);
			CTLocation location = pivot.getCTPivotTableDefinition().getLocation();
			// row field buttons and caption in row 6, East, West and the grand total below
			assertEquals(1, location.getFirstDataRow());
			assertEquals(1, location.getFirstDataCol());
			assertEquals(1, location.getFirstHeaderRow());
			assertEquals(0, pivot.getCTPivotTableDefinition().getRowFields().getFieldArray(0).getX());
			assertEquals(1, pivot.getCTPivotTableDefinition().getDataFields().getDataFieldArray(0).getFld());
			assertEquals(2, pivot.getPivotCacheDefinition().getCTPivotCacheDefinition().getCacheFields().sizeOfCacheFieldArray());
		}

		CalcDocument back = read(out);
		PivotTableModel read = back.getSheet(0).pivotTables.get(0);
		assertEquals("PivotTable1", read.name);
		assertEquals(5, read.location.getRange().firstRow);
		assertEquals(Arrays.asList(Integer.valueOf(0)), read.rowAxis.fields);
		assertEquals(Double.valueOf(22), read.getGrandTotal(0));
		assertEquals(Double.valueOf(17), read.getValue(Collections.<Object>singletonList("East"), null, 0));
	}

	/**
	 * A linked book goes out as an external link part the workbook names, with its path decoded
	 * from the .xls encoding, its sheet names and cached values.
	 */
	@Test
	public void externalLinkWritesOut() throws Exception {
		CalcDocument book = new CalcDocument();
		book.addSheet("Data").setCell(0, 0, Double.valueOf(1));
		SheetInfo link = new SheetInfo(false, "\u0001\u0001Cdata\u0003prices.xlsx");
		link.sheetNames.add("Prices");
		link.cachedCells.put(Long.valueOf(SheetInfo.cachedKey(0, 1, 2)), Double.valueOf(4.5));
		book.sheetInfos.add(link);

		File out = write(book);
		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			ExternalLinksTable table = poi.getExternalLinksTable().get(0);
			assertEquals("file:///C:/data/prices.xlsx", table.getLinkedFileName());
			assertEquals(Arrays.asList("Prices"), table.getSheetNames());
			CTExternalCell cell = table.getCTExternalLink().getExternalBook().getSheetDataSet().getSheetDataArray(0)
					.getRowArray(0).getCellArray(0);
			assertEquals("C2", cell.getR());
			assertEquals("4.5", cell.getV());
		}
		CalcDocument back = read(out);
		assertEquals(Arrays.asList("Prices"), back.sheetInfos.get(1).sheetNames);
	}

	@Test
	public void externalLinkCachedErrorWritesItsText() throws Exception {
		CalcDocument book = new CalcDocument();
		book.addSheet("Data").setCell(0, 0, Double.valueOf(1));
		SheetInfo link = new SheetInfo(false, "\u0001\u0001Cdata\u0003prices.xlsx");
		link.sheetNames.add("Prices");
		link.cachedCells.put(Long.valueOf(SheetInfo.cachedKey(0, 0, 0)), Integer.valueOf(0x07));
		book.sheetInfos.add(link);

		try (XSSFWorkbook poi = new XSSFWorkbook(write(book))) {
			CTExternalCell cell = poi.getExternalLinksTable().get(0).getCTExternalLink().getExternalBook()
					.getSheetDataSet().getSheetDataArray(0).getRowArray(0).getCellArray(0);
			assertEquals("#DIV/0!", cell.getV());
		}
	}

	@Test
	public void externalLinkCachedTrueWritesOne() throws Exception {
		CalcDocument book = new CalcDocument();
		book.addSheet("Data").setCell(0, 0, Double.valueOf(1));
		SheetInfo link = new SheetInfo(false, "\u0001\u0001Cdata\u0003prices.xlsx");
		link.sheetNames.add("Prices");
		link.cachedCells.put(Long.valueOf(SheetInfo.cachedKey(0, 0, 0)), Boolean.TRUE);
		book.sheetInfos.add(link);

		try (XSSFWorkbook poi = new XSSFWorkbook(write(book))) {
			CTExternalCell cell = poi.getExternalLinksTable().get(0).getCTExternalLink().getExternalBook()
					.getSheetDataSet().getSheetDataArray(0).getRowArray(0).getCellArray(0);
			assertEquals("1", cell.getV());
		}
	}

	/**
	 * An array formula goes out once, on its first cell (the others keep only their values), and
	 * comes back as the sheet's array formula, its first cell showing the formula.
	 */
	@Test
	public void arrayFormulaWritesAndReadsBack() throws Exception {
		CalcDocument book = new CalcDocument();
		CalcSheet s = (CalcSheet) book.addSheet("Data");
		s.setCell(0, 0, Double.valueOf(2));
		s.setCell(1, 0, Double.valueOf(3));
		s.setCellFormula(0, 1, "=A1:A2*10");
		s.setCellFormula(1, 1, "=A1:A2*10");
		s.getArrayFormulas().add(new ArrayFormulaRecord(new CellRange(0, 1, 1, 1), s.getCell(0, 1).getFormula().clone()));

		File out = write(book);
		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			assertTrue(poi.getSheetAt(0).getRow(0).getCell(1).isPartOfArrayFormulaGroup());
			assertEquals("B1:B2", poi.getSheetAt(0).getRow(1).getCell(1).getArrayFormulaRange().formatAsString());
		}
		CalcSheet sheet = read(out).getSheet(0);
		assertEquals("B1:B2", CellRangeFormatter.format(sheet, sheet.getArrayFormulas().get(1, 1).range, false, 0, 0));
		assertEquals("=A1:A2*10", sheet.getCellFormula(0, 1));
		assertEquals(30.0, sheet.getNumberValue(1, 1), 0);
	}

	/**
	 * A link to a place on a sheet whose name holds an ampersand goes out as the hyperlink's
	 * location, and the book opens again.
	 */
	@Test
	public void linkToASheetNamedWithAmpersandWritesOut() throws Exception {
		CalcDocument book = new CalcDocument();
		book.addSheet("Data").setCell(0, 0, "costs");
		book.addSheet("R&D").setCell(0, 0, Double.valueOf(3));
		CVHyperlink link = new CVHyperlink(new CellRange(0, 0, 0, 0));
		link.setLocation("'R&D'!A1");
		book.getSheet(0).hyperlinkStore.addHyperlink(link);

		File out = write(book);
		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			assertEquals("'R&D'!A1", poi.getSheetAt(0).getHyperlink(0, 0).getLocation());
		}
		assertEquals("R&D", read(out).getSheet(1).getName());
	}

	/**
	 * A picture and a filled rectangle on a sheet, both anchored over B2:D6, go out with their
	 * shape properties: the same place and size, the picture's image and the rectangle's fill.
	 */
	@Test
	public void pictureAndShapeOnASheetWriteTheirShapeProperties() throws Exception {
		CalcDocument book = new CalcDocument();
		CalcSheet s = (CalcSheet) book.addSheet("Data");
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ShapeFactory.createPictureShape(s, RoBinary.wrap(png.toByteArray()),
				new CellBounds2(new AnchorBounds(1, 0, 1, 0, 5, 0, 3, 0)));
		IShape box = s.createShape(1, true, false);
		box.setBounds(new CellBounds2(new AnchorBounds(1, 0, 1, 0, 5, 0, 3, 0)));
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		fill.setColor(new MSOColor(new java.awt.Color(255, 0, 0)));
		box.setFillFormat(fill);
		s.addShape(box);

		File out = write(book);
		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			List<XSSFShape> shapes = poi.getSheetAt(0).getDrawingPatriarch().getShapes();
			CTTransform2D picture = ((XSSFPicture) shapes.get(0)).getCTPicture().getSpPr().getXfrm();
			CTShapeProperties boxProperties = ((XSSFSimpleShape) shapes.get(1)).getCTShape().getSpPr();
			assertTrue(picture.getExt().getCx() > 0);
			assertArrayEquals(png.toByteArray(), ((XSSFPicture) shapes.get(0)).getPictureData().getData());
			assertEquals(boxProperties.getXfrm().xmlText(), picture.xmlText());
			assertArrayEquals(new byte[] { (byte) 0xFF, 0, 0 }, boxProperties.getSolidFill().getSrgbClr().getVal());
		}
	}

	/**
	 * A comment box drawn in VML goes out with its frame's picture: the stroke names the picture
	 * its line fill takes.
	 */
	@Test
	public void commentFramePictureWritesOut() throws Exception {
		CalcDocument book = new CalcDocument();
		CalcSheet s = (CalcSheet) book.addSheet("Data");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		ShapeFactory.createPictureShape(s, RoBinary.wrap(png.toByteArray()),
				new CellBounds2(new AnchorBounds(6, 0, 1, 0, 8, 0, 3, 0)));
		IShape box = s.createShape(202, true, true);
		box.setBounds(new CellBounds2(new AnchorBounds(1, 0, 2, 0, 5, 0, 4, 0)));
		box.setClientTextbox(new ClientTextBox("Ann:\nthree", new ShortPair[] { new ShortPair((short) 0, (short) 0) }));
		box.setOwnBooleanProperty(IShape.LEGACY_VML, true);
		LineFormat line = new LineFormat();
		line.setIntProperty(LineFormat.blipIndexKey, 1);
		box.setLineFormat(line);
		CalcCell note = new CalcCell((int) box.getShapeID(), 1, 0, "Ann", box);
		box.put(IShape.OWNER_CELL, note);
		s.addComment(note, true);

		File out = write(book);
		try (ZipFile zip = new ZipFile(out)) {
			String vml = new String(zip.getInputStream(zip.getEntry("xl/drawings/vmlDrawing1.vml")).readAllBytes(), StandardCharsets.UTF_8);
			Matcher stroke = Pattern.compile("<v:stroke[^>]* o:relid=\"(rId\\d+)\"").matcher(vml);
			assertTrue(vml, stroke.find());
			String rels = new String(zip.getInputStream(zip.getEntry("xl/drawings/_rels/vmlDrawing1.vml.rels")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(rels, rels.matches("(?s).*Id=\"" + stroke.group(1) + "\"[^>]*media/image1.png.*"));
		}
	}

	private File write(CalcDocument book) throws Exception {
		File out = dir.newFile();
		CalcXlsxWriter writer = new CalcXlsxWriter(DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());
		return out;
	}

	private CalcDocument read(File file) throws Exception {
		CalcDocument book = new CalcDocument();
		book.xlsx = true;
		XlsxLoader loader = new XlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());
		return book;
	}
}
