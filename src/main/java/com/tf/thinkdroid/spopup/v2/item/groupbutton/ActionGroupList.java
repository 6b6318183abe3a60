package com.tf.thinkdroid.spopup.v2.item.groupbutton;

/**
 * A singly linked list of action groups, searched in order from first.
 */
final class ActionGroupList{
    ActionGroupNode first = null;
    ActionGroupNode last = null;

    /**
     * To find node by action id.
     * @param actionId id of action
     * @return the node which its action id equals to the argument
     */
    ActionGroupNode findByActionId(int actionId) {
        ActionGroupNode node = null;

        if (first == null) {
            return null;
        }

        node = first;

        while (node != null) {
            if (node.actionId == actionId) {
                break;
            }

            node = node.next;
        }

        return node;
    }
}
