package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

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
}
