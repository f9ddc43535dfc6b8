/*
 * Builds an action list model object from its configuration container. It gathers the container's
 * action list items, orders them by their configured index and has the allocation frontend build
 * each one, keeping only the non-null results. A list that ends up with no items is returned as
 * null, so callers see an empty list the same way as a failed one.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswmas.ecuc.BswMEcuModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ActionListAllocator extends AbstractAllocator<ActionList> {
  public ActionListAllocator(IAllocationFrontend allocationFrontend, BswMEcuModel bswmEcuModel) {
    super(allocationFrontend, bswmEcuModel);
  }

  @Override
  public ActionList allocate(DCtxt ctrActionList) {
    ActionList actionListInstance = BswMDslFactory.eINSTANCE.createActionList();
    actionListInstance.setName(ctrActionList.getName());
    
    // Copied into a mutable list so it can be sorted. A missing BswMActionListItem sub-container
    // leaves the list empty, and the result is then null.
    List<DCtxt> actionListItems = new ArrayList<>();
    DCtxt ctrActionListItems = ctrActionList.get("BswMActionListItem");
    if (ctrActionListItems!=null) {
      for (DCtxt ctrActionListItem:ctrActionListItems.any.getEntries()) {
       actionListItems.add(ctrActionListItem);
      }
    }
        
    //Sort the items by their configured index
    Collections.sort(actionListItems, new Comparator<DCtxt>() {
      @Override
      public int compare(final DCtxt ctrActionListItem1, final DCtxt ctrActionListItem2) {
        // Sorts ascending by BswMActionListItemIndex, so items with indexes 3, 0, 1 are processed
        // as 0, 1, 3. Items with equal indexes keep their source order because Collections.sort is
        // stable.
        long index1 = ctrActionListItem1.get("BswMActionListItemIndex").var.getInt();
        long index2 = ctrActionListItem2.get("BswMActionListItemIndex").var.getInt();

        return Long.compare(index1, index2);
      }
    });    
    
    for (DCtxt ctrActionListItem:actionListItems) {
      ctrActionListItem.get("BswMActionListItemIndex");
      // Through the frontend, an item already registered for this container under the current
      // configuration may be returned instead of a new one.
      ActionListItem actionListItemInstance = getAllocationFrontend().allocateActionListItem(ctrActionListItem);
      // Items the frontend could not build, including ones whose allocation threw, are skipped
      // rather than failing the whole list.
      if (actionListItemInstance != null) {
        actionListItemInstance.setName(ctrActionListItem.getName());
        actionListInstance.getItems().add(actionListItemInstance);
      }
    }
    if ((actionListInstance.getItems()!=null) && (actionListInstance.getItems().size()>0)) {
      return actionListInstance;
    }
    return null;
  }
}
