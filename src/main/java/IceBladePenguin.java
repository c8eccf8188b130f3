/*
 * Subclasses BSMenu, passing it a new IceBladePenguinCanvas, two true flags, white and black.
 */
import com.bsg.nokiacolor.BSMenu;

public class IceBladePenguin extends BSMenu {

	public IceBladePenguin() {
		super(new IceBladePenguinCanvas(), true, true, new int[] {0xFFFFFF, 0x000000});
	}
}
