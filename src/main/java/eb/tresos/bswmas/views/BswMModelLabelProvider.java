/*
 * Draws each outline tree cell as a styled label: a model element's name followed by a suffix in
 * the decoration style that names its kind, plus an icon for that kind. The constructor creates
 * four images once from the bundle's icon resources, and every cell reuses them. dispose releases
 * those images, so the viewer must dispose the provider when it is done with it. update unwraps
 * the outline node, checks Rule, ModeRequestPort, SwitchPort, SendPort and EventRequestPort in
 * that order, and passes the text, style ranges and image to the cell.
 */
package eb.tresos.bswmas.views;

import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswmas.templates.BswMVersion;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class BswMModelLabelProvider extends StyledCellLabelProvider  {
   
    private final ImageDescriptor portDesc;
    private final ImageDescriptor switchDesc;
    private final ImageDescriptor ruleDesc;
    private final ImageDescriptor rteSendDesc;
    
    private final Image portDescIcon;
    private final Image switchDescIcon;
    private final Image ruleDescIcon;
    private final Image rteSendIcon;
    
	public BswMModelLabelProvider() {
		// The plugin bundle resolves the icon paths to URLs. Each URL becomes a descriptor, and
		// each descriptor then becomes an image.
		Bundle bswmBundle = BswMVersion.getBundle();
		
		portDesc = ImageDescriptor.createFromURL(bswmBundle.getResource("//icons//senderport.gif"));
		switchDesc = ImageDescriptor.createFromURL(bswmBundle.getResource("//icons//modeswitchrequester.gif"));
		ruleDesc = ImageDescriptor.createFromURL(bswmBundle.getResource("//icons//test.gif"));
		rteSendDesc = ImageDescriptor.createFromURL(bswmBundle.getResource("//icons//rteSend.gif"));
		
		// Images are operating-system resources. Each one created here is shared by all cells and
		// freed only in dispose.
		portDescIcon = portDesc.createImage();			
		switchDescIcon = switchDesc.createImage();			
		ruleDescIcon= ruleDesc.createImage();			
		rteSendIcon = rteSendDesc.createImage();			
	}
	
	@Override
	public void addListener(ILabelProviderListener listener) { }

	@Override
	public void dispose() {
		portDescIcon.dispose();
		switchDescIcon.dispose();
		ruleDescIcon.dispose();
		rteSendIcon.dispose();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) { }

	@Override
	public void update(ViewerCell cell) {
		// The icon stays null for non-node elements and for kinds not listed below. In that case
		// setImage is skipped.
		Image icon = null;
		Object element = cell.getElement();
		StyledString text = new StyledString();
		if (element instanceof BswMOutlineNode){
			IdentifiableElement elementModel = ((BswMOutlineNode) element).getObject();

			// The first matching type wins, so the order of these checks decides the icon and
			// suffix when a model object implements more than one of these types.
			if (elementModel instanceof Rule){ 
				icon = ruleDescIcon;
				Rule rule = (Rule)elementModel;
                if (rule.getName() != null) {
                    String ruleStr;
                    if (rule.isIsNestedOnly()){
                        ruleStr = " : Nested Rule";
                    }else{
                        ruleStr = " : Rule"; 
                    }
                    // The name keeps the default style. Only the kind suffix gets the decoration
                    // styler, which is recorded as a style range.
                    text.append(rule.getName()).append(ruleStr, StyledString.DECORATIONS_STYLER);    
                }
                        
			}else if (elementModel instanceof ModeRequestPort){
				icon = portDescIcon;
				ModeRequestPort port = (ModeRequestPort) elementModel;
				String portName = port.getName();
				if (portName != null){
					// The suffix is the EMF class name with its first "BswM" removed. For example,
					// a class named "BswMFooPort" would show as " : FooPort".
					text.append(portName).append(" : " + port.eClass().getName().replaceFirst("BswM", ""), StyledString.DECORATIONS_STYLER);
				}		
			}else if (elementModel instanceof SwitchPort){
				icon = switchDescIcon;
				SwitchPort switchPort = (SwitchPort) elementModel;
				String switchPortName = switchPort.getName();
				if (switchPortName != null){
					text.append(switchPortName).append(" : SwitchPort", StyledString.DECORATIONS_STYLER);
				}				
			}else if (elementModel instanceof SendPort){
	            icon = rteSendIcon;
	            SendPort sendPort = (SendPort) elementModel;
                String sendPortName = sendPort.getName();
				if (sendPortName != null){
					text.append(sendPortName).append(" : SendPort", StyledString.DECORATIONS_STYLER);
				}
			}else if (elementModel instanceof EventRequestPort){
                icon = portDescIcon;
                EventRequestPort port = (EventRequestPort) elementModel;
                String portName = port.getName();
                if (portName != null){
                    text.append(portName).append(" : " + port.eClass().getName().replaceFirst("BswM", ""), StyledString.DECORATIONS_STYLER);
                }
            }
		}

		// An element with a null name, or of an unlisted kind, ends up with empty text.
		cell.setText(text.toString());
		// Without these ranges the suffix would be drawn in the same style as the name.
		cell.setStyleRanges(text.getStyleRanges());

		if (icon != null) {
			cell.setImage(icon);
		}
		// The finished cell goes to the base class, which draws the styled text.
		super.update(cell);
	}
}
