package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.ByteArrayOutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtAnchor extends MAtom {

   public int x1;
   public int x2;
   public int y1;
   public int y2;

   /**
    * Raw anchor bytes; null until they are set.
    */
   public byte[] m_anchor = null;
   
   public boolean masterShape = false;
   
   /**
    * constructor
    * 
    */
   public MsofbtAnchor(MHeader header) {
      super(header);
   }

   /** The raw anchor bytes when set, else left, top, right and bottom as ints. */
   @Override
   protected byte[] toData() {
      if (m_anchor != null) {
         return m_anchor.clone();
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      RecordBytes.putInt(out, x1);
      RecordBytes.putInt(out, y1);
      RecordBytes.putInt(out, x2);
      RecordBytes.putInt(out, y2);
      return out.toByteArray();
   }

   /** Keeps the raw bytes (a client anchor may hold four shorts) and reads the four ints. */
   @Override
   public void parseData() {
      m_anchor = super.toData();
      if (data.length >= 16) {
         x1 = intAt(0);
         y1 = intAt(4);
         x2 = intAt(8);
         y2 = intAt(12);
      }
   }
}
