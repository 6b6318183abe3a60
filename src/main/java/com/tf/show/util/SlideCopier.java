package com.tf.show.util;

import com.tf.drawing.Cluster;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 슬라이드 복사 (슬라이드 복제, 붙여넣기).
 */
public final class SlideCopier {

    private SlideCopier() {
    }

    /** 복사하지 않고 함께 쓰는 것의 자리 */
    private static final class SharedRef implements Serializable {
        private static final long serialVersionUID = 1L;

        final int index;

        SharedRef(int index) {
            this.index = index;
        }
    }

    /**
     * 슬라이드의 복사본: 도형, 배경, 노트, 메모, 타이밍, 화면 전환이 복사된다. 슬라이드가 가리키는
     * 문서, 마스터와 레이아웃, 다른 슬라이드의 도형 (개체 틀이 따르는 도형) 은 복사하지 않고 함께
     * 쓴다. 복사본은 문서 doc 의 것이 되지만 문서에 넣지는 않는다; 번호들은 원래 것 그대로이다.
     */
    public static Slide copySlide(ShowDoc doc, final Slide slide) {
        final ArrayList<Object> shared = new ArrayList<Object>();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes) {
                {
                    enableReplaceObject(true);
                }

                @Override
                protected Object replaceObject(Object obj) {
                    if (isShared(obj, slide)) {
                        shared.add(obj);
                        return new SharedRef(shared.size() - 1);
                    }
                    return obj;
                }
            };
            out.writeObject(slide);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
                {
                    enableResolveObject(true);
                }

                @Override
                protected Object resolveObject(Object obj) {
                    return obj instanceof SharedRef ? shared.get(((SharedRef) obj).index) : obj;
                }
            };
            Slide copy = (Slide) in.readObject();
            in.close();
            copy.doc = doc;
            // a shape's container is not kept with it: the copy's shapes are given theirs again
            for (int i = 0; i < copy.getShapeCount(); i++) {
                setContainer(copy.getShapeList().getShape(i), copy);
            }
            if (copy.background != null) {
                copy.background.setContainer(copy);
            }
            return copy;
        } catch (IOException e) {
            throw new IllegalStateException("slide copy failed", e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("slide copy failed", e);
        }
    }

    /** 도형 (묶음이면 그 안의 도형까지) 에 놓인 곳을, 그 글에 도형을 준다 */
    private static void setContainer(IShape shape, Cluster container) {
        shape.setContainer(container);
        DefaultStyledDocument text = DocumentTextUtils.getDocument(shape);
        if (text != null) {
            text.setShapeObject(shape);
        }
        if (shape instanceof GroupShape) {
            GroupShape group = (GroupShape) shape;
            for (int i = 0; i < group.getChildCount(); i++) {
                setContainer(group.getChild(i), group);
            }
        }
    }

    /** 복사하지 않을 것인지: 문서, 다른 슬라이드 (마스터, 레이아웃), 다른 슬라이드의 도형 */
    private static boolean isShared(Object obj, Slide slide) {
        if (obj instanceof ShowDoc) {
            return true;
        }
        if (obj instanceof Slide) {
            return obj != slide;
        }
        if (obj instanceof IShape) {
            Slide owner = PaperSizeTable.getSlide((IShape) obj);
            return owner != null && owner != slide;
        }
        return false;
    }
}
