package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents a group of color operations.
 * The color operations added to this group will be applied in the
 * order they are added.
 * 
 */
@SuppressWarnings("unchecked")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GroupColorOperation implements IColorOperation, Serializable {
    /**
     * Fixed serial version so serialized groups stay readable after compatible edits of this
     * class.
     */
    private static final long serialVersionUID = 3480653813233981161L;

    /** the operations contained in this group operation */
    public ArrayList operations = new ArrayList();

    /** the type of operation */
    public ColorOperationConstants operationType;

    // ===========================================================

    @Override
    public final IColorOperation copy() {
        // Both copy paths go through deepCopy, so a copied group never shares its sub-operations
        // with this one.
        return this.deepCopy();
    }

    @Override
    public Object clone() {
        // Returns a full deep copy, not the shallow copy Object.clone alone would give.
        return this.deepCopy();
    }

    // ===========================================================

    /**
     * constructor which allows specifying the operation type.
     * 
     * @param type   the type of operation of this group operation.
     */
    public GroupColorOperation(ColorOperationConstants type) {
        // The type is only a tag; apply ignores it, but equals and getLastInputValue read it.
        this.operationType = type;
    }

    /**
     * no-arg constructor uses "None" as the operation type.
     */
    public GroupColorOperation() {
        this(ColorOperationConstants.None);
    }

    /**
     * adds another color operation to this group, appending it to
     * those already included in this operation.
     * When the group operation is applied, these sub-operations
     * will be applied in the order in which they have been added.
     * 
     * @param operation   the color operation to add to this group.
     */
    public final void addOperation(IColorOperation operation) {
        // Insertion order is the application order, so conversions such as RGBtoHSL must be added
        // before the transforms that expect their output.
        operations.add(operation);
    }

    /**
     * modifies the color value argument by applying the operation
     * to it. The modification of the color value occurs in place,
     * that is the referenced instance itself is modified.
     * The operation is performed on the channel values; on whether
     * it is applied in linear or in non-linear color space depends
     * on which operation is contained in this group.
     * 
     * @param value   the color value to apply this operation to.
     */
    @Override
    public final void apply(ColorValue value) {

        // apply all contained operations in the order of insertion:
        for (IColorOperation operation : (ArrayList<IColorOperation>) operations) {
            // Each operation sees the value as left by the previous one; an empty group leaves the
            // value unchanged.
            operation.apply(value);
        }
    }

    // ===========================================================

    /**
     * this helper returns the last input value of the first color
     * transform contained in this group.
     * 
     * @return   the last input value of the first color transform, or
     *           0 if the operation type is None or there is no color
     *           transform in this group.
     */
    public final float getLastInputValue() {
        // A group of type None always reports 0 here, even if it holds a ColorTransform.
        if (operationType != ColorOperationConstants.None) {
            for (IColorOperation operation : (ArrayList<IColorOperation>) operations) {
                if (operation instanceof ColorTransform) {
                    // Only the first ColorTransform counts; later transforms in the same group are
                    // never consulted.
                    return ((ColorTransform)operation).lastInputValue;
                }
            }
        }
        return 0.0f;
    }

    // ===========================================================

    /**
     * deep copies this color operation including all sub-operations.
     * 
     * @return   Returns a deep copy of this color operation.
     */
    public final GroupColorOperation deepCopy() {
        GroupColorOperation copied = null;
        try {
            // super.clone copies operationType by reference and operations by reference, so the
            // list must be replaced next or the copy would share it.
            copied = (GroupColorOperation)super.clone();
            copied.operations = new ArrayList();

            // copy operations:
            for (IColorOperation operation : (ArrayList<IColorOperation>) operations) {
                // Each sub-operation copies itself, so the result is only as deep as each copy
                // implementation.
                copied.addOperation(operation.copy());
            }
        }
        catch (CloneNotSupportedException ex) {
            // On failure the error is only logged and null is returned to the caller.
            TFLog.debug(TFLog.Category.DRAWING, ex.getMessage(),  ex);
        }
        return copied;
    }

    @Override
    public boolean equals(Object other) {
        // Groups are equal when type and element-wise sub-operations match in order; the same
        // operations in another order are not equal.
        if (other instanceof GroupColorOperation) {
            GroupColorOperation def = (GroupColorOperation)other;

            if (this.operationType == def.operationType && 
                    this.operations.size() == def.operations.size()) {

                for (int i = 0; i < this.operations.size(); i++) {
                    // Relies on each sub-operation's equals; a null element here would throw.
                    if (!this.operations.get(i).equals(def.operations.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The DrawingML color transform a group color operation stands for; value is its number in
     * DrawingMLColorTransformType, -1 for None.
     */
    public static enum ColorOperationConstants {
        None(-1), RedSet(0), RedMod(1), RedOff(2), GreenSet(3), GreenMod(4), GreenOff(5),
        BlueSet(6), BlueMod(7), BlueOff(8), AlphaSet(9), AlphaMod(10), AlphaOff(11), HueSet(12),
        HueMod(13), HueOff(14), SatSet(15), SatMod(16), SatOff(17), LumSet(18), LumMod(19),
        LumOff(20), Shade(21), Tint(22), Complement(23), Inverse(24), GrayScale(25), Gamma(26),
        InvGamma(27);

        public final int value;

        private ColorOperationConstants(int value) {
            this.value = value;
        }
    }
}
