/*
 * Builds the exported drawing record tree from the drawing model, using the shared ShapeExporter
 * for the document session, the shape counts and the shape and blip records.
 * buildDrawingGroupContainer makes one group-level container holding the ID-map summary, an
 * optional blip container, a fixed property table and fixed split-menu colors. buildShapeContainer
 * is called per cluster and makes a container with a drawing record plus a child container, which
 * starts with a top group-shape container and then holds one record per shape in list order. Each
 * record comes from BinaryWriter.createRecord with the exporter's session, and the two outer
 * containers get their lengths computed only after all children are added.
 */
package com.tf.drawing.filter.export;

import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.FileIdCluster;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.ShapeList;
import com.thinkfree.io.DocumentSession;

import java.io.CharArrayWriter;

public class DrawingRecordBuilder {
    /**
     * Shared exporter that supplies the session, shape counts and the shape and blip records;
     * every build method reads it.
     */
    public ShapeExporter context;

    public DrawingRecordBuilder(ShapeExporter context) {
        this.context = context;
    }

    public MContainer buildDrawingGroupContainer(DrawingGroupContainer drawinggroup) {
        // Children are added in a fixed order: Dgg, then the blip container if there is one, then
        // OPT, then split-menu colors.
        MContainer mcontainer = (MContainer) BinaryWriter.createRecord(61440, context.getDocumentSession());
        MsofbtDgg msofbtdgg = buildDgg(drawinggroup);
        MsofbtOPT msofbtopt = buildOpt();
        MsofbtSplitMenuColors msofbtsplitmenucolors = buildSplitMenuColors();
        mcontainer.addChild(msofbtdgg);
        // The blip container is added only when a blip store exists and holds at least one entry,
        // so a drawing with no pictures skips it.
        if (drawinggroup.getBlipStore() != null && drawinggroup.getBlipStore().getCount() != 0)
            mcontainer.addChild(buildBlipContainer(drawinggroup));
        mcontainer.addChild(msofbtopt);
        mcontainer.addChild(msofbtsplitmenucolors);
        // Runs after every child is added, so the container length covers all of them.
        BinaryWriter.computeLength(mcontainer);
        return mcontainer;
    }

    protected final MsofbtDgg buildDgg(DrawingGroupContainer drawinggroup) {

        MsofbtDgg msofbtdgg = (MsofbtDgg) BinaryWriter.createRecord(61446, context.getDocumentSession());
        DrawingIDMap drawingidmap = drawinggroup.getIDMap();
        // spidMax, the cluster count and the saved counts all come from the group's ID map, except
        // the shape count, which the exporter computes.
        msofbtdgg.spidMax = drawingidmap.getNextShapeIndex();
        msofbtdgg.cidcl = (long) (drawingidmap.getLastClusterNumber() + 1);
        msofbtdgg.cspSaved = context.getShapeCount(drawinggroup);
        msofbtdgg.cdgSaved = (long) drawingidmap.countDistinctContainers();
        // One entry per cluster numbered 1 to the last cluster number; for example, a last cluster
        // number of 3 gives cidcl 4, i 3 and entries for clusters 1, 2 and 3.
        int i = (int) msofbtdgg.cidcl - 1;
        msofbtdgg.fidcl = new FileIdCluster[i];
        for (int j = 0; j < i; j++) {
            msofbtdgg.fidcl[j] = new FileIdCluster();
            msofbtdgg.fidcl[j].firstShapeIndex = (long) drawingidmap.getFirstShapeIndexOf(j + 1);
            msofbtdgg.fidcl[j].shapeCount = (long) drawingidmap.getShapeCount(j + 1);
        }

        // 16 bytes of fixed fields plus 8 per cluster entry, so three clusters give 40.
        msofbtdgg.setLength(16 + i * 8);
        return msofbtdgg;
    }

    public MsofbtOPT buildOpt() {
        MsofbtOPT msofbtopt = (MsofbtOPT) BinaryWriter.createRecord(61451, context.getDocumentSession());
        // property id and value pairs
        int ai[] = {
                385, 0x8000004, 387, 0x8000000, 447, 0x100010, 448, 0x8000001, 511, 0x80008, 513,
                0x8000002
        };
        ShapeExporter binarywriter = context;
        int i = 0;
        java.io.CharArrayWriter chararraywriter = new java.io.CharArrayWriter();
        // Each pair is written as a short id followed by an int value into the char buffer.
        for (int j = 0; j < 6; j++) {
            BinaryWriter.writeShort(chararraywriter, ai[j * 2]);
            BinaryWriter.writeInt(chararraywriter, ai[j * 2 + 1]);
        }

        // Each char holds one written unit and is widened into the int data array that the record
        // keeps, so the length is the number of chars written.
        char ac[] = chararraywriter.toCharArray();
        int k = ac.length;
        int ai1[] = new int[k];
        for (; i < k; i++)
            ai1[i] = ac[i];

        msofbtopt.data = ai1;
        // The instance is 6, which matches the number of pairs written above.
        msofbtopt.setVersionAndInstance(3, 6);
        msofbtopt.setLength(k);
        // Parses the data just built so the record's parsed view matches the bytes.
        msofbtopt.parseData();
        return msofbtopt;
    }

    protected final MsofbtSplitMenuColors buildSplitMenuColors() {
        MsofbtSplitMenuColors msofbtsplitmenucolors = (MsofbtSplitMenuColors) BinaryWriter.createRecord(61726,
                context.getDocumentSession());
        // The instance 4 matches the four colors set below.
        msofbtsplitmenucolors.setVersionAndInstance(0, 4);
        msofbtsplitmenucolors.fillColor = 0x800000D;
        msofbtsplitmenucolors.lineColor = 0x800000C;
        msofbtsplitmenucolors.shadowColor = 0x8000017;
        msofbtsplitmenucolors._3dColor = 0x100000F7;
        return msofbtsplitmenucolors;
    }

    protected final MContainer buildBlipContainer(DrawingGroupContainer drawinggroup) {
        return context.createBlipContainer(drawinggroup);
    }

    public MContainer buildShapeContainer(Cluster cluster) {
        MContainer mcontainer = (MContainer) BinaryWriter.createRecord(61442, context.getDocumentSession());
        MsofbtDg msofbtdg = buildDg(cluster);
        MContainer mcontainer1 = buildShapeChildren(cluster);
        mcontainer.addChild(msofbtdg);
        mcontainer.addChild(mcontainer1);
        BinaryWriter.computeLength(mcontainer);
        return mcontainer;
    }

    protected final MsofbtDg buildDg(Cluster cluster) {
        MsofbtDg msofbtdg = (MsofbtDg) BinaryWriter.createRecord(61448, context.getDocumentSession());
        // The instance is the first index the ID map reports for this cluster.
        msofbtdg.setVersionAndInstance(0, cluster.getDrawingGroupContainer().getIDMap().getClusterIndices(cluster)[0]);
        // One more than the list's shape count, which accounts for the extra shape record that
        // buildSpgrContainer adds ahead of the list.
        msofbtdg.csp = cluster.getShapeList().getShapeCount() + 1;
        msofbtdg.spidCur = cluster.getLastShapeId();
        return msofbtdg;
    }

    public MContainer buildShapeChildren(Cluster cluster) {
        MContainer mcontainer = (MContainer) BinaryWriter.createRecord(61443, context.getDocumentSession());
        // The group container must be the first child, ahead of the shapes.
        mcontainer.addChild(buildSpgrContainer(cluster));
        ShapeList shapelist = cluster.getShapeList();
        int i = shapelist.getShapeCount();
        for (int j = 0; j < i; j++) {
            IShape shape = shapelist.getShape(j);
            // Group shapes are built through createGroupShape with this cluster and true. Every
            // other shape goes through createShape.
            mcontainer.addChild(shape instanceof GroupShape
                    ? context.createGroupShape((GroupShape) shape, cluster, true)
                    : context.createShape(shape));
        }

        return mcontainer;
    }

    protected final MContainer buildSpgrContainer(Cluster cluster) {
        DocumentSession session = context.getDocumentSession();
        MContainer mcontainer = (MContainer) BinaryWriter.createRecord(61444, session);
        MsofbtSpgr msofbtspgr = (MsofbtSpgr) BinaryWriter.createRecord(61449, session);
        // A 16-byte anchor with every byte zero.
        msofbtspgr.m_anchor = new byte[16];
        for (int i = 0; i < 16; i++)
            msofbtspgr.m_anchor[i] = 0;

        MsofbtSp msofbtsp = (MsofbtSp) BinaryWriter.createRecord(61450, session);
        // Masking the low ten bits gives the first id of the current 1024-id shape-id block, used
        // for the top group shape.
        msofbtsp.spid = cluster.getLastShapeId() & 0xfffc00;
        msofbtsp.grfPersistent = 5L;
        mcontainer.addChild(msofbtspgr);
        mcontainer.addChild(msofbtsp);
        return mcontainer;
    }
}
