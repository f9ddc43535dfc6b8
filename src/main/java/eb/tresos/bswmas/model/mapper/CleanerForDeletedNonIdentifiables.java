package eb.tresos.bswmas.model.mapper;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.ui.dialog.MessageDialogPresenter;
import eb.tresos.bswmas.model.mapper.extractors.ExtractorFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class handles delete for Non-Identifiable configuration items.<br>
 * Items still referenced by the {@linkplain BswMConfigModel} are kept; the remaining ones are removed.<br>
 * <b>For cleanup of these objects by the user, a dialog will be provided!</b>
 *
 */
public class CleanerForDeletedNonIdentifiables {
	/**
	 * Removing entries depends on extractors returning DCtxt objects that are equal to the
	 * collected ones.
	 */
	private Set<DCtxt> nonIdentifiableItems = new HashSet<>();
	private ConfigItemMapper configItemMapper;
	private MessageDialogPresenter messageDialogPresenter;

	public CleanerForDeletedNonIdentifiables(final ConfigItemMapper configItemMapper,
		final MessageDialogPresenter messageDialogPresenter) {
		this.configItemMapper = configItemMapper;
		this.messageDialogPresenter = messageDialogPresenter;
	}

	/**
	 * Collects everything except Identifiables from the component list, skipping excluded configurations.
	 */
	public void collectInitialNonIdentifiableItems(List<ConfigItemComponent> allocatedComponents,
			Set<String> excludedConfigurations) {
		for (ConfigItemComponent component : allocatedComponents) {
			// Components with a null item type are skipped, so they are neither kept nor deleted.
			if (!excludedConfigurations.contains(component.getConfigName()) && component.getItemType() != null
					&& !component.getItemType().isIdentifiable()) {
				nonIdentifiableItems.add(component.getDCtxt());
			}
		}
	}

	/**
	 * Finds the Non-Identifiables still used by the BswMConfigModel and removes them from the collected items.
	 */
	public void checkNonIdentifiablesWhichAreStillUsed(String configName, BswMConfigModel bswmConfigModel) {
		// Each identifiable's extractor returns the non-identifiable nodes it still uses, and all
		// of them are taken out of the set.
		bswmConfigModel.getIdentifiables().stream()
			.map(identifiable -> ExtractorFactory.getExtractor(identifiable, configItemMapper)
			.extract(configName, identifiable))
			.forEach(nonIdentifiableItems::removeAll);
	}

	/** If any collected item is left, present the dialog and remove the items on confirmation. */
	public void deleteUnreferencedNonIdentifiables() {
		if (!nonIdentifiableItems.isEmpty()) {
			// If the user declines, nothing is deleted and the set stays as it is.
			if (messageDialogPresenter.presentItems(nonIdentifiableItems)) {
				nonIdentifiableItems.stream().forEach(this::removeItem);
			}
		}
	}

	private void removeItem(DCtxt dCtxt) {
		dCtxt.opt.setUseNodeOperations(false);
		dCtxt.ctr.delete();
	}
}
