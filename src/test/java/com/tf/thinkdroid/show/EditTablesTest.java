package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Job 7, tables: on the selected table the editor adds a row below the selected cell and merges
 * two selected cells; undo takes each back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class EditTablesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void addRowAndMergeCellsThenUndo() throws Exception {
		File file = tmp.newFile("table.pptx");
		XMLSlideShow show = new XMLSlideShow();
		XSLFTable poiTable = show.createSlide().createTable(2, 3);
		poiTable.setAnchor(new Rectangle(50, 50, 450, 120));
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 3; c++) {
				poiTable.getCell(r, c).setText("r" + r + "c" + c);
			}
		}
		for (int c = 0; c < 3; c++) {
			poiTable.setColumnWidth(c, 150);
		}
		OutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		show.close();

		ShowEditorActivity editor = ShowScreens.open(file);
		Slide slide = editor.getCore().getDocumentHolder().session.document.getSlide(0);
		ShowTableShape table = null;
		ShapeList shapes = slide.getShapeList();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			if (shape instanceof ShowTableShape) {
				table = (ShowTableShape) shape;
			}
		}
		assertNotNull(table);
		ArrayList ids = new ArrayList();
		ids.add(Long.valueOf(table.getShapeID()));
		editor.getCore().setSelectedShapes(ids, true);
		ShowScreens.idle();

		cell(table, 0, 0).setSelected(true);
		editor.getAction(R.id.show_action_format_shape_table_insert_row_below).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(3, table.getRowSize().intValue());
		editor.getAction(R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(2, table.getRowSize().intValue());

		cell(table, 0, 0).setSelected(true);
		cell(table, 0, 1).setSelected(true);
		editor.getAction(R.id.show_action_table_merge_cells).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(2, cell(table, 0, 0).getGridSpan().intValue());
		assertTrue(cell(table, 0, 1).isHorizontalMerge());
		editor.getAction(R.id.show_action_undo).action(new ActionParams());
		ShowScreens.idle();
		assertEquals(1, cell(table, 0, 0).getGridSpan().intValue());
		assertEquals(3, table.getColumnSize().intValue());
	}

	private static TableCell cell(ShowTableShape table, int row, int column) {
		return (TableCell) ((TableRow) table.getTableRowList().get(row)).getTableCellList().get(column);
	}
}
