/*
 * A text screen of the older menu system: a title, its lines and a type, linked to the screens
 * before and after it. Engine.createForm builds one; the screens the game shows are MenuStage.
 */
public class Menu
{
	public String title;
	public String[] lines;
	public int type;
	public Menu previous;
	public Menu next;

	public Menu(String title, String[] lines, int type) {
		this.title = title;
		this.lines = lines;
		this.type = type;
	}
}
