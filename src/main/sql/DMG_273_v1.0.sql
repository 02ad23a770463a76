-- The database that Databasehelper copies on first start (asset DMG_273_v1.0.sqlite, SQLiteOpenHelper version 2).
-- The build turns this file into the asset with sqlite3. Schema from every statement in the code; the seed rows
-- are the reference data the screens need (the user row, measures, categories, foods, exercises).
-- Android locale table (created by Android itself if absent; harmless to ship)
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- The user's profile and goals, one row: every write is "UPDATE user ... WHERE id = 1", so row 1 ships.
CREATE TABLE user (
    id                  INTEGER PRIMARY KEY,   -- always 1
    weight_goal         REAL    DEFAULT 0,     -- goal weight (lbs or kg, shown as stored)
    Height              REAL    DEFAULT 0,
    Goals               INTEGER DEFAULT 0,     -- 0 = lose, 1 = maintain, 2 = gain (MainActivityNew)
    BirthDate           TEXT,
    Profession          TEXT,
    BodyType            TEXT,
    GoalStartDate       TEXT,
    ProteinRequirements TEXT,
    gender              TEXT,
    lactating           TEXT,                  -- 'true'/'false' (Java boolean/String)
    goalrate            REAL,
    BMR                 REAL    DEFAULT 0,     -- daily calorie target ("Recommended")
    CarbRatio           REAL    DEFAULT 0,     -- percent of calories (e.g. 50)
    ProteinRatio        REAL    DEFAULT 0,     -- percent
    FatRatio            REAL    DEFAULT 0      -- percent
);
INSERT INTO user (id, weight_goal, Height, Goals, BMR, CarbRatio, ProteinRatio, FatRatio)
VALUES (1, 0, 0, 0, 0, 0, 0, 0);

-- Food catalogue: reference foods, program (company) foods and the user's own foods
CREATE TABLE Food (
    FoodPK        INTEGER PRIMARY KEY AUTOINCREMENT, -- never written by the app; read as int
    FoodKey       INTEGER NOT NULL UNIQUE,  -- the key every other table refers to
                                            -- (FoodMeasure.FoodID, Food_Log_Items.FoodID,
                                            --  Favorite_Food.FoodID, Favorite_Meal_Items.FoodKey);
                                            -- local custom foods: 0 / negative (getMinID),
                                            -- replaced by server id in updateSaveFoodResponce.
                                            -- UNIQUE is what makes "REPLACE INTO Food" upsert.
    FoodID        INTEGER,                  -- reference id; -100 = "my food" (user food)
    Name          TEXT    NOT NULL,
    CategoryID    INTEGER,                  -- -> FoodCategory.CategoryID
    Calories      REAL DEFAULT 0,           -- per 100 g (code multiplies by GramWeight/100)
    Fat           REAL DEFAULT 0,           -- g per 100 g
    Sodium        REAL DEFAULT 0,
    Carbohydrates REAL DEFAULT 0,
    SaturatedFat  REAL DEFAULT 0,
    Cholesterol   REAL DEFAULT 0,
    Protein       REAL DEFAULT 0,
    Fiber         REAL DEFAULT 0,
    Sugars        REAL DEFAULT 0,
    Pot           REAL DEFAULT 0,           -- potassium
    A             REAL DEFAULT 0,
    Thi           REAL DEFAULT 0,           -- thiamin
    Rib           REAL DEFAULT 0,           -- riboflavin
    Nia           REAL DEFAULT 0,           -- niacin
    B6            REAL DEFAULT 0,
    B12           REAL DEFAULT 0,
    Fol           REAL DEFAULT 0,
    C             REAL DEFAULT 0,
    Calc          REAL DEFAULT 0,
    Iron          REAL DEFAULT 0,
    Mag           REAL DEFAULT 0,
    Zn            REAL DEFAULT 0,
    ServingSize   REAL DEFAULT 1,           -- divisor in every calorie formula; keep non-zero
    Transfat      REAL DEFAULT 0,
    E             REAL DEFAULT 0,
    D             REAL DEFAULT 0,
    Folate        REAL DEFAULT 0,
    Frequency     INTEGER DEFAULT 0,        -- popularity; "All foods" / exchange lists sort by it
    UserID        INTEGER,
    CompanyID     INTEGER,                  -- program ("company") foods filter
    UPCA          TEXT,                     -- barcode
    FactualID     TEXT,                     -- barcode-service product id
    FoodTags      TEXT,                     -- searched with LIKE next to Name (never written by app)
    ScannedFood   BOOLEAN                   -- added by onUpgrade(1->2); never read/written otherwise
);
CREATE INDEX idx_Food_FoodID     ON Food(FoodID);
CREATE INDEX idx_Food_CompanyID  ON Food(CompanyID);
CREATE INDEX idx_Food_CategoryID ON Food(CategoryID);
CREATE INDEX idx_Food_Name       ON Food(Name);
CREATE INDEX idx_Food_FactualID  ON Food(FactualID);

CREATE TABLE FoodCategory (
    CategoryID INTEGER PRIMARY KEY,
    Name       TEXT NOT NULL
);

CREATE TABLE Measure (
    MeasureID   INTEGER PRIMARY KEY,        -- 1..37 = generic units offered by getSpinnerMeasure
    Description TEXT NOT NULL
);

CREATE TABLE FoodMeasure (
    FoodID     INTEGER NOT NULL,            -- = Food.FoodKey (NOT Food.FoodID)
    MeasureID  INTEGER NOT NULL,            -- -> Measure.MeasureID
    GramWeight REAL    NOT NULL DEFAULT 100,-- grams in one of this measure
    PRIMARY KEY (FoodID, MeasureID)         -- what "REPLACE INTO FoodMeasure" upserts on
);

-- Food log
CREATE TABLE Food_Log (
    MealID   INTEGER PRIMARY KEY,           -- one row per logged day; server id > 0,
                                            -- local id <= 0 (rewritten by updateSaveMealResponce)
    MealDate TEXT NOT NULL                  -- 'yyyy-MM-dd HH:mm:ss'
);
CREATE INDEX idx_Food_Log_MealDate ON Food_Log(MealDate);

CREATE TABLE Food_Log_Items (
    Food_Log_Items_ID INTEGER PRIMARY KEY AUTOINCREMENT, -- surrogate; name never used by the app
    MealID            INTEGER NOT NULL,     -- -> Food_Log.MealID
    FoodID            INTEGER NOT NULL,     -- = Food.FoodKey
    MealCode          INTEGER NOT NULL,     -- 0 Breakfast,1 Snack 1,2 Lunch,3 Snack 2,4 Dinner,5 Snack 3
    MeasureID         INTEGER,              -- -> Measure / FoodMeasure.MeasureID
    NumberOfServings  REAL,
    LastModified      TEXT,                 -- 'yyyy-MM-dd HH:mm:ss'; up-sync selects >= last sync
    UNIQUE (MealID, FoodID, MealCode)       -- app treats this triple as the item key
                                            -- (isFoodInSameMeal/updateFoodLog/deleteFromLog);
                                            -- makes the REPLACE in LogDataSyncToDatabase dedupe
);

-- Favourites
CREATE TABLE Favorite_Food (
    Favorite_FoodID INTEGER PRIMARY KEY AUTOINCREMENT, -- local favourites: explicit negative id
                                                       -- (getMiFavFoodID-1); down-synced: auto
    FoodID          INTEGER NOT NULL UNIQUE,           -- = Food.FoodKey; one favourite per food
    MeasureID       INTEGER,
    modified        TEXT
);

CREATE TABLE Favorite_Meal (
    Favorite_MealID    INTEGER PRIMARY KEY,  -- server id > 0, local id <= 0 (rewritten on upsync)
    Favorite_Meal_Name TEXT,
    modified           TEXT
);

CREATE TABLE Favorite_Meal_Items (
    Favorite_Meal_Items_ID    INTEGER PRIMARY KEY AUTOINCREMENT,
    Favorite_Meal_Items_strID TEXT UNIQUE,  -- '<mealID>-<foodID>' for down-synced items, NULL for local
    Favorite_Meal_ID          INTEGER NOT NULL, -- -> Favorite_Meal.Favorite_MealID
    FoodKey                   INTEGER,      -- = Food.FoodKey (joined)
    FoodID                    INTEGER,
    MeasureID                 INTEGER,
    Servings                  REAL,
    Last_Modified             TEXT
);
CREATE INDEX idx_FMI_meal ON Favorite_Meal_Items(Favorite_Meal_ID);

-- Exercise
CREATE TABLE Exercises (
    ExerciseID      INTEGER PRIMARY KEY,
    ActivityName    TEXT NOT NULL,
    CaloriesPerHour REAL DEFAULT 0          -- kcal per hour per unit body weight
                                            -- (burn = CaloriesPerHour/60 * weight * minutes)
);

CREATE TABLE Exercise_Log (
    Exercise_Log_ID       INTEGER PRIMARY KEY AUTOINCREMENT, -- local rows: explicit negative id
    Exercise_Log_StrID    TEXT UNIQUE,      -- 'yyyyMMdd-<ExerciseID>'; REPLACE key of downSyncExerciseLog
    ExerciseID            INTEGER NOT NULL, -- -> Exercises.ExerciseID (INTEGER affinity turns '300.0' into 300)
    Exercise_Time_Minutes INTEGER,          -- minutes; calories/steps/moves for the special ids
    Log_Date              TEXT,             -- 'yyyy-MM-dd HH:mm:ss'
    Date_Modified         TEXT
);
CREATE INDEX idx_Exercise_Log_Log_Date ON Exercise_Log(Log_Date);

-- Weight and body fat log. The column order matters: MyGoalActivity reads "SELECT * FROM weightlog" as
-- 0 id (int), 1 weight (double), 2 logtime (string), 3 deleted (int), 4 entry_type (int)
CREATE TABLE weightlog (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    weight     REAL,
    logtime    TEXT NOT NULL UNIQUE,        -- 'yyyy-MM-dd'; UNIQUE = the REPLACE key (one row per day)
    deleted    INTEGER DEFAULT 1,           -- 1 = valid weight entry (sic), 0 = body-fat-only row
    entry_type INTEGER DEFAULT 0,           -- 0 = weight, 1 = row carries body fat
    bodyfat    REAL
);

-- Coach messages (mail screen, badge counter)
CREATE TABLE Messages (
    Id     INTEGER PRIMARY KEY,             -- server MessageID
    Text   TEXT,
    Sender INTEGER DEFAULT 0,               -- sender user id; badge counts Sender = 0 AND Read = 0
    Date   TEXT,                            -- unix seconds (string), "0" when unknown
    Read   INTEGER DEFAULT 0                -- 0 unread, 1 read
);

-- Reference data: measures, categories, foods and exercises. Every logged or planned food needs a FoodMeasure
-- row for its MeasureID, or it drops out of the screens' joins.
INSERT INTO Measure (MeasureID, Description) VALUES
 (1,'gram'),(2,'oz'),(3,'cup'),(4,'tbsp'),(5,'tsp'),(6,'piece'),(7,'slice'),(8,'serving'),(9,'ml'),(10,'medium');

INSERT INTO FoodCategory (CategoryID, Name) VALUES
 (1,'Fruits'),(2,'Vegetables'),(3,'Grains'),(4,'Dairy'),(5,'Protein'),(6,'Fats and oils');

-- per 100 g: Calories, Fat, Carbohydrates, Protein; ServingSize 1
INSERT INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, Protein, Fiber, Sugars, ServingSize, Frequency, CompanyID, FoodTags) VALUES
 (1001,1001,'Apple',1,52,0.2,1,14,0.3,2.4,10,1,50,0,'fruit'),
 (1002,1002,'Banana',1,89,0.3,1,23,1.1,2.6,12,1,45,0,'fruit'),
 (1003,1003,'Broccoli',2,34,0.4,33,7,2.8,2.6,1.7,1,20,0,'vegetable'),
 (1004,1004,'Brown rice, cooked',3,112,0.8,5,24,2.3,1.8,0.4,1,30,0,'grain'),
 (1005,1005,'Oatmeal, cooked',3,71,1.5,49,12,2.5,1.7,0.3,1,35,0,'breakfast'),
 (1006,1006,'Milk, skim',4,34,0.1,42,5,3.4,0,5,1,25,0,'dairy'),
 (1007,1007,'Greek yogurt, plain',4,59,0.4,36,3.6,10,0,3.2,1,28,0,'dairy'),
 (1008,1008,'Chicken breast, grilled',5,165,3.6,74,0,31,0,0,1,40,0,'meat'),
 (1009,1009,'Egg, boiled',5,155,11,124,1.1,13,0,1.1,1,38,0,'breakfast'),
 (1010,1010,'Salmon, baked',5,206,12,61,0,22,0,0,1,22,0,'fish'),
 (1011,1011,'Olive oil',6,884,100,2,0,0,0,0,1,15,0,'oil'),
 (1012,1012,'Almonds',6,579,50,1,22,21,12,4.4,1,18,0,'nuts');

INSERT INTO FoodMeasure (FoodID, MeasureID, GramWeight) VALUES
 (1001,10,182),(1001,1,1),(1002,10,118),(1002,1,1),(1003,3,91),(1003,1,1),(1004,3,195),(1004,1,1),
 (1005,3,234),(1005,1,1),(1006,3,245),(1006,9,1),(1007,3,245),(1007,1,1),(1008,2,28.35),(1008,1,1),
 (1009,6,50),(1009,1,1),(1010,2,28.35),(1010,1,1),(1011,4,13.5),(1011,5,4.5),(1012,2,28.35),(1012,1,1);

-- CaloriesPerHour per unit of body weight; the special ids hold a tracker's value instead of minutes:
-- 257, 267, 271, 275 calories; 268 moves; 259, 269, 276 steps
INSERT INTO Exercises (ExerciseID, ActivityName, CaloriesPerHour) VALUES
 (1,'Walking, moderate',1.6),(2,'Running, 6 mph',4.5),(3,'Cycling, leisure',2.7),(4,'Swimming, laps',3.2),
 (5,'Yoga',1.1),(6,'Weight training',1.4),
 (257,'Calories burned (tracker)',0),(259,'Steps (tracker)',0),(267,'Calories burned (tracker 2)',0),
 (268,'Moves',0),(269,'Steps (tracker 2)',0),(271,'Calories burned (tracker 3)',0),
 (275,'Calories burned (tracker 4)',0),(276,'Steps (tracker 3)',0);

PRAGMA user_version = 2;
