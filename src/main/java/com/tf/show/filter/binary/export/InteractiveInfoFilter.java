/*
 * Creates InteractiveInfoAtom records for shapes. createMediaInteractiveInfo fills a fixed set of
 * values that differs only between media shapes and other shapes. createHyperlinkInteractiveInfo
 * looks up the external object for a link id in the ShowDoc and reads the ppaction string of its
 * hyperlink. From that string it chooses the action code, then a jump code when the action is 3
 * and a hyperlink type when the action is 4. With no id it writes a no-link set of values.
 */
package com.tf.show.filter.binary.export;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.net.URI;

/**
 * Filter for InteractiveInfoAtom
 */
public final class InteractiveInfoFilter {

    static InteractiveInfoAtom createMediaInteractiveInfo(IShape drawingObject) {
        InteractiveInfoAtom atom = (InteractiveInfoAtom) BinaryRecordFactory.create(4083);
        // The two value sets are equal except for the third argument, which is 6 for media shapes
        // and 0 otherwise; the hex literals in the second call equal 255, 159, 13 and 48.
        if (drawingObject instanceof ShowMediaShape){
            // set value of media Shape
            atom.setValues(0, 0, 6, 0, 0, 0, 255, 159, 13, 48);
        } else {
            // set value of normal Shape
            atom.setValues(0, 0, 0, 0, 0, 0, 0xFF, 0x9F, 0x0D, 0x30);
        }
        return atom;
    }

    /**
     * Generate new InteractiveInfoAtom object relative to Hyperlink.
     * @param showDoc        document holding the external objects
     * @param relId          ID of External Link which corresponds to Hyperlink, if exist.
     *                         null, otherwise.
     * @return generated InteractiveInfoAtom
     */
    static InteractiveInfoAtom createHyperlinkInteractiveInfo(ShowDoc showDoc,
            Integer relId) {

        InteractiveInfoAtom atom = (InteractiveInfoAtom) BinaryRecordFactory.create(4083);

        atom._soundRef = 0; //Sound Reference Index, not use
        atom._oleVerb  = 0; //OLE Verb Index, not use
        atom._flags    = 0; //not use

        if(relId != null){

            atom._exHyperlinkID = relId; // Hyperlink Id as link relationship ID

            // The link id serves both as the stored ID and as the key for the external object
            // whose hyperlink decides the codes below.
            ExternalObject eo = showDoc.getExternalObject(relId);

            // Set destination type of hyperlink
            Integer action = 0;
            // If the object is missing or is not a hyperlink object, action, jump and hyperlink
            // type all stay 0. A hyperlink with no action string counts as action 4.
            if (eo instanceof ExternalHyperlinkObject) {
                String destType = ((ExternalHyperlinkObject)eo).hyperlink.getAction();
                if (destType != null) {
                    if (destType.equals("ppaction://program")) {
                        action = 2;
                    } else if (destType.startsWith("ppaction://customshow")) {
                        action = 4;
                    } else if ((destType.startsWith("ppaction://hlinkfile")) || (destType.startsWith("ppaction://hlinkpres"))) {
                        action = 4;
                    } else if (destType.equals("ppaction://hlinksldjump")) {
                        action = 4;
                    } else {
                        // Default generated action type.
                        action = 3;
                    }
                } else {
                    action = 4;
                }
            }
            atom._action = action;
            if(action.intValue() == 3){
                Integer jump = 0;  //Standard Jump Action - Not in Show
                if (eo instanceof ExternalHyperlinkObject) {
                    String destType = ((ExternalHyperlinkObject)eo).hyperlink.getAction();
                    if (destType.equals("ppaction://hlinkshowjump?jump=firstslide")) {
                        jump = 3;
                    } else if (destType.equals("ppaction://hlinkshowjump?jump=lastslide")) {
                        jump = 4;
                    } else if (destType.equals("ppaction://hlinkshowjump?jump=nextslide")) {
                        jump = 1;
                    } else if (destType.equals("ppaction://hlinkshowjump?jump=previousslide")) {
                        jump = 2;
                    } else if (destType.equals("ppaction://hlinkshowjump?jump=lastslideviewed")) {
                        jump = 5;
                    } else if (destType.equals("ppaction://hlinkshowjump?jump=endshow")) {
                        jump = 6;
                    } else if(destType.equals("ppaction://hlinksldjump")){
                        jump = 7;
                    }
                }

                atom._jump = jump;
            } else {
                atom._jump = 0;
            }

            // Set Hyperlink Type
            if(action.intValue() == 4){
                // define url:hlink.type
                Integer hlinkType = 0x00;
                if (eo instanceof ExternalHyperlinkObject) {
                    CTHyperlink link = ((ExternalHyperlinkObject)eo).hyperlink;
                    String pptActionType = link.getAction();
                    if (pptActionType != null) {
                        if (pptActionType.startsWith("ppaction://customshow")) {
                            hlinkType = 6;
                        } else if (pptActionType.startsWith("ppaction://hlinksldjump")) {
                            hlinkType = 7;
                        } else if (pptActionType.startsWith("ppaction://hlinkfile")) {
                            // For a file link the type depends on the custom object. A URI with no
                            // scheme, or with a scheme starting with file, gives 10; any other
                            // scheme, such as http, gives 8; and an object that is not a URI keeps
                            // 0.
                            Object cobj = link.getCustomObject();
                            if(cobj instanceof URI){
                                URI customObj = (URI)cobj;
                                String scheme = customObj.getScheme();
                                if (scheme == null || scheme.startsWith("file")) {
                                    hlinkType = 10;
                                } else {
                                    hlinkType = 8;
                                }
                            }
                        } else if (pptActionType.startsWith("ppaction://hlinkpres")) {
                            hlinkType = 9;
                        }
                    } else {
                        hlinkType = 8;
                    }
                }
                atom._hyperlinkType = hlinkType;
            } else {
                atom._hyperlinkType = 0x00;
            }
        } else {
            // no hyperlink at all.
            atom._exHyperlinkID = 0;
            atom._action = 0;
            atom._jump   = 0;
            // With no link id the hyperlink type is 0xFF, unlike the 0 used when a link exists but
            // its action is not 4.
            atom._hyperlinkType = 0xFF;
        }
        return atom;
    }


}
