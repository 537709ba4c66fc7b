-- Reference bands for xmstandarddata.db, run once by DatabaseManager. Columns as in WeightStandard
-- and WeightScore. Type is EnumStandardDateType.getVal(): 1 BMI, 2 fat %, 3 muscle %, 4 water %,
-- 5 bone kg, 6 protein %, 7 visceral fat, 9 the normal fat band (index 2) for visceral fat.
-- Sex 1 male, 2 female; 0 where the lookups ignore sex. Index 2 is the normal band; Count is the
-- number of bands the report panel draws. Names are the panel's section labels.

CREATE TABLE Standard (Id INTEGER PRIMARY KEY, Type INTEGER, Name TEXT, Sex INTEGER,
  StartAge INTEGER, EndAge INTEGER, StartHeight INTEGER DEFAULT 0, EndHeight INTEGER DEFAULT 0,
  StartData REAL, EndData REAL, "Index" INTEGER, Count INTEGER,
  StartWeight REAL DEFAULT 0, EndWeight REAL DEFAULT 0, BriefText TEXT, LongText TEXT);

CREATE TABLE Score (Id INTEGER PRIMARY KEY, Type INTEGER, Name TEXT, Sex INTEGER,
  StartAge INTEGER, EndAge INTEGER, StartHeight INTEGER DEFAULT 0, EndHeight INTEGER DEFAULT 0,
  StartData REAL, EndData REAL, SIndex INTEGER, Scount INTEGER,
  StartWeight REAL DEFAULT 0, EndWeight REAL DEFAULT 0, Mark REAL, SubMark REAL, MarkIndex INTEGER);

-- BMI: WHO adult classification (underweight < 18.5, normal to 25, pre-obese to 30, obese I to 35).
INSERT INTO Standard (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, "Index", Count) VALUES
(1, 1, 'Underweight', 0, 18, 120, 0, 18.5, 1, 5),
(2, 1, 'Normal', 0, 18, 120, 18.5, 25, 2, 5),
(3, 1, 'Overweight', 0, 18, 120, 25, 30, 3, 5),
(4, 1, 'Obese', 0, 18, 120, 30, 35, 4, 5),
(5, 1, 'Severely obese', 0, 18, 120, 35, 60, 5, 5);

-- Fat %: Gallagher et al. 2000 (Am J Clin Nutr 72:694) healthy ranges by sex and age.
INSERT INTO Standard (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, "Index", Count) VALUES
(10, 2, 'Low', 1, 18, 39, 0, 8, 1, 4), (11, 2, 'Normal', 1, 18, 39, 8, 20, 2, 4),
(12, 2, 'Overweight', 1, 18, 39, 20, 25, 3, 4), (13, 2, 'Obese', 1, 18, 39, 25, 60, 4, 4),
(14, 2, 'Low', 1, 40, 59, 0, 11, 1, 4), (15, 2, 'Normal', 1, 40, 59, 11, 22, 2, 4),
(16, 2, 'Overweight', 1, 40, 59, 22, 28, 3, 4), (17, 2, 'Obese', 1, 40, 59, 28, 60, 4, 4),
(18, 2, 'Low', 1, 60, 120, 0, 13, 1, 4), (19, 2, 'Normal', 1, 60, 120, 13, 25, 2, 4),
(20, 2, 'Overweight', 1, 60, 120, 25, 30, 3, 4), (21, 2, 'Obese', 1, 60, 120, 30, 60, 4, 4),
(22, 2, 'Low', 2, 18, 39, 0, 21, 1, 4), (23, 2, 'Normal', 2, 18, 39, 21, 33, 2, 4),
(24, 2, 'Overweight', 2, 18, 39, 33, 39, 3, 4), (25, 2, 'Obese', 2, 18, 39, 39, 60, 4, 4),
(26, 2, 'Low', 2, 40, 59, 0, 23, 1, 4), (27, 2, 'Normal', 2, 40, 59, 23, 34, 2, 4),
(28, 2, 'Overweight', 2, 40, 59, 34, 40, 3, 4), (29, 2, 'Obese', 2, 40, 59, 40, 60, 4, 4),
(30, 2, 'Low', 2, 60, 120, 0, 24, 1, 4), (31, 2, 'Normal', 2, 60, 120, 24, 36, 2, 4),
(32, 2, 'Overweight', 2, 60, 120, 36, 42, 3, 4), (33, 2, 'Obese', 2, 60, 120, 42, 60, 4, 4);

-- The normal fat band again, as Type 9: its EndData is the fat % at which visceral fat reaches 9.
INSERT INTO Standard (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, "Index", Count)
SELECT Id + 30, 9, Name, Sex, StartAge, EndAge, StartData, EndData, "Index", Count
FROM Standard WHERE Type = 2 AND "Index" = 2;

-- Muscle %: skeletal muscle mass per body weight, mean +- 1 SD of Janssen et al. 2000
-- (J Appl Physiol 89:81): men 38.4 +- 5.1, women 30.6 +- 5.5.
-- Water %: total body water, men 50-65, women 45-60.
INSERT INTO Standard (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, "Index", Count) VALUES
(70, 3, 'Low', 1, 18, 120, 0, 33.3, 1, 3), (71, 3, 'Standard', 1, 18, 120, 33.3, 43.5, 2, 3),
(72, 3, 'High', 1, 18, 120, 43.5, 100, 3, 3),
(73, 3, 'Low', 2, 18, 120, 0, 25.1, 1, 3), (74, 3, 'Standard', 2, 18, 120, 25.1, 36.1, 2, 3),
(75, 3, 'High', 2, 18, 120, 36.1, 100, 3, 3),
(80, 4, 'Low', 1, 18, 120, 0, 50, 1, 3), (81, 4, 'Standard', 1, 18, 120, 50, 65, 2, 3),
(82, 4, 'High', 1, 18, 120, 65, 100, 3, 3),
(83, 4, 'Low', 2, 18, 120, 0, 45, 1, 3), (84, 4, 'Standard', 2, 18, 120, 45, 60, 2, 3),
(85, 4, 'High', 2, 18, 120, 60, 100, 3, 3);

-- Protein %: 16-20 normal. Visceral fat rating: 1-9 normal, 10-14 high, 15-30 very high
-- (indexes start at 2, as the report panel reads them).
INSERT INTO Standard (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, "Index", Count) VALUES
(90, 6, 'Low', 0, 18, 120, 0, 16, 1, 3), (91, 6, 'Standard', 0, 18, 120, 16, 20, 2, 3),
(92, 6, 'High', 0, 18, 120, 20, 100, 3, 3),
(95, 7, 'Normal', 0, 18, 120, 1, 9, 2, 3), (96, 7, 'High', 0, 18, 120, 10, 14, 3, 3),
(97, 7, 'Very high', 0, 18, 120, 15, 30, 4, 3);

-- Bone kg by body weight: normal within 20 % of Tanita's average bone mass for the weight band
-- (men up to 65 kg 2.66, 65-95 kg 3.29, above 3.69; women up to 50 kg 1.95, 50-75 kg 2.40,
-- above 2.95).
INSERT INTO Standard (Id, Type, Name, Sex, StartAge, EndAge, StartWeight, EndWeight, StartData, EndData, "Index", Count) VALUES
(100, 5, 'Low', 1, 18, 120, 0, 65, 0, 2.1, 1, 3), (101, 5, 'Standard', 1, 18, 120, 0, 65, 2.1, 3.2, 2, 3),
(102, 5, 'High', 1, 18, 120, 0, 65, 3.2, 10, 3, 3),
(103, 5, 'Low', 1, 18, 120, 65, 95, 0, 2.6, 1, 3), (104, 5, 'Standard', 1, 18, 120, 65, 95, 2.6, 3.9, 2, 3),
(105, 5, 'High', 1, 18, 120, 65, 95, 3.9, 10, 3, 3),
(106, 5, 'Low', 1, 18, 120, 95, 500, 0, 3.0, 1, 3), (107, 5, 'Standard', 1, 18, 120, 95, 500, 3.0, 4.4, 2, 3),
(108, 5, 'High', 1, 18, 120, 95, 500, 4.4, 10, 3, 3),
(109, 5, 'Low', 2, 18, 120, 0, 50, 0, 1.6, 1, 3), (110, 5, 'Standard', 2, 18, 120, 0, 50, 1.6, 2.3, 2, 3),
(111, 5, 'High', 2, 18, 120, 0, 50, 2.3, 10, 3, 3),
(112, 5, 'Low', 2, 18, 120, 50, 75, 0, 1.9, 1, 3), (113, 5, 'Standard', 2, 18, 120, 50, 75, 1.9, 2.9, 2, 3),
(114, 5, 'High', 2, 18, 120, 50, 75, 2.9, 10, 3, 3),
(115, 5, 'Low', 2, 18, 120, 75, 500, 0, 2.4, 1, 3), (116, 5, 'Standard', 2, 18, 120, 75, 500, 2.4, 3.5, 2, 3),
(117, 5, 'High', 2, 18, 120, 75, 500, 3.5, 10, 3, 3);

-- Scores: BMI (Type 1) and fat (Type 2) give up to 45 each; with muscle, bone and water (2 each)
-- and the fixed 4 the total is at most 100. Each band scores SubMark - (distance / width) * Mark,
-- the distance measured to EndData for MarkIndex up to 3 (rising) and from StartData above 3
-- (falling), so the score peaks at 45 in the middle of the normal band. EndAge is exclusive here.
INSERT INTO Score (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, SIndex, Scount, Mark, SubMark, MarkIndex) VALUES
(1, 1, 'BMI', 1, 18, 121, 0, 18.5, 1, 5, 30, 30, 1), (2, 1, 'BMI', 1, 18, 121, 18.5, 22, 2, 5, 15, 45, 2),
(3, 1, 'BMI', 1, 18, 121, 22, 25, 3, 5, 10, 45, 4), (4, 1, 'BMI', 1, 18, 121, 25, 30, 4, 5, 15, 35, 5),
(5, 1, 'BMI', 1, 18, 121, 30, 60, 5, 5, 20, 20, 6);
INSERT INTO Score (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, SIndex, Scount, Mark, SubMark, MarkIndex)
SELECT Id + 5, Type, Name, 2, StartAge, EndAge, StartData, EndData, SIndex, Scount, Mark, SubMark, MarkIndex
FROM Score WHERE Type = 1;

-- Fat score bands follow the fat bands above; the normal band is split at its middle.
INSERT INTO Score (Id, Type, Name, Sex, StartAge, EndAge, StartData, EndData, SIndex, Scount, Mark, SubMark, MarkIndex) VALUES
(20, 2, 'Fat', 1, 18, 40, 0, 8, 1, 5, 30, 30, 1), (21, 2, 'Fat', 1, 18, 40, 8, 14, 2, 5, 15, 45, 2),
(22, 2, 'Fat', 1, 18, 40, 14, 20, 3, 5, 10, 45, 4), (23, 2, 'Fat', 1, 18, 40, 20, 25, 4, 5, 15, 35, 5),
(24, 2, 'Fat', 1, 18, 40, 25, 75, 5, 5, 20, 20, 6),
(25, 2, 'Fat', 1, 40, 60, 0, 11, 1, 5, 30, 30, 1), (26, 2, 'Fat', 1, 40, 60, 11, 16.5, 2, 5, 15, 45, 2),
(27, 2, 'Fat', 1, 40, 60, 16.5, 22, 3, 5, 10, 45, 4), (28, 2, 'Fat', 1, 40, 60, 22, 28, 4, 5, 15, 35, 5),
(29, 2, 'Fat', 1, 40, 60, 28, 75, 5, 5, 20, 20, 6),
(30, 2, 'Fat', 1, 60, 121, 0, 13, 1, 5, 30, 30, 1), (31, 2, 'Fat', 1, 60, 121, 13, 19, 2, 5, 15, 45, 2),
(32, 2, 'Fat', 1, 60, 121, 19, 25, 3, 5, 10, 45, 4), (33, 2, 'Fat', 1, 60, 121, 25, 30, 4, 5, 15, 35, 5),
(34, 2, 'Fat', 1, 60, 121, 30, 75, 5, 5, 20, 20, 6),
(35, 2, 'Fat', 2, 18, 40, 0, 21, 1, 5, 30, 30, 1), (36, 2, 'Fat', 2, 18, 40, 21, 27, 2, 5, 15, 45, 2),
(37, 2, 'Fat', 2, 18, 40, 27, 33, 3, 5, 10, 45, 4), (38, 2, 'Fat', 2, 18, 40, 33, 39, 4, 5, 15, 35, 5),
(39, 2, 'Fat', 2, 18, 40, 39, 75, 5, 5, 20, 20, 6),
(40, 2, 'Fat', 2, 40, 60, 0, 23, 1, 5, 30, 30, 1), (41, 2, 'Fat', 2, 40, 60, 23, 28.5, 2, 5, 15, 45, 2),
(42, 2, 'Fat', 2, 40, 60, 28.5, 34, 3, 5, 10, 45, 4), (43, 2, 'Fat', 2, 40, 60, 34, 40, 4, 5, 15, 35, 5),
(44, 2, 'Fat', 2, 40, 60, 40, 75, 5, 5, 20, 20, 6),
(45, 2, 'Fat', 2, 60, 121, 0, 24, 1, 5, 30, 30, 1), (46, 2, 'Fat', 2, 60, 121, 24, 30, 2, 5, 15, 45, 2),
(47, 2, 'Fat', 2, 60, 121, 30, 36, 3, 5, 10, 45, 4), (48, 2, 'Fat', 2, 60, 121, 36, 42, 4, 5, 15, 35, 5),
(49, 2, 'Fat', 2, 60, 121, 42, 75, 5, 5, 20, 20, 6);
