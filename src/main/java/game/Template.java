package game;

public final class Template
{
   public String name;
   public int kind;
   public int group;

}
